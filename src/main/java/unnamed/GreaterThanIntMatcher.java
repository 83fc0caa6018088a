/*
 * True only when the first Integer is strictly greater than the second; equal values give false,
 * and the constructor keeps nothing.
 */
package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

public final class GreaterThanIntMatcher implements ExprOperator {
	public GreaterThanIntMatcher(final PropValueExpression valueExpression) {
	}

	@Override
	public final boolean matches(final Object o1, final Object o2) {
		if (((Integer) o1).intValue() > ((Integer) o2).intValue()) {
			return true;
		}
		return false;
	}
}
