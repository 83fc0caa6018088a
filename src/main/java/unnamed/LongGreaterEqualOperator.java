package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

/**
 * True when o1 is at least o2; both must be Longs.
 */
public final class LongGreaterEqualOperator implements ExprOperator {
	public LongGreaterEqualOperator(final PropValueExpression valueExpression) {
	}

	@Override
	public final boolean matches(final Object o1, final Object o2) {
		return (Long) o1 >= (Long) o2;
	}
}
