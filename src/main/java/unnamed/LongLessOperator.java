package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

/**
 * True when o1 is less than o2; both must be Longs.
 */
public final class LongLessOperator implements ExprOperator {
	public LongLessOperator(final PropValueExpression valueExpression) {
	}

	@Override
	public final boolean matches(final Object o1, final Object o2) {
		return (Long) o1 < (Long) o2;
	}
}
