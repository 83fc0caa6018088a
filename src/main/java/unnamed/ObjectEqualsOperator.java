package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

/**
 * True when o1.equals(o2); a null o1 throws.
 */
public final class ObjectEqualsOperator implements ExprOperator {
	public ObjectEqualsOperator(final PropValueExpression valueExpression) {
	}

	@Override
	public final boolean matches(final Object o1, final Object o2) {
		return o1.equals(o2);
	}
}
