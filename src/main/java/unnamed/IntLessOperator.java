package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

/**
 * True when o1 is less than o2; both must be Integers.
 */
public final class IntLessOperator implements ExprOperator {
	public IntLessOperator(final PropValueExpression valueExpression) {
	}

	@Override
	public final boolean matches(final Object o1, final Object o2) {
		return ((Integer) o1).intValue() < ((Integer) o2).intValue();
	}
}
