/*
 * Unboxes both values as Long and matches only when the first is strictly larger; the constructor
 * keeps nothing.
 */
package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

public final class GreaterThanLongMatcher implements ExprOperator {
	public GreaterThanLongMatcher(final PropValueExpression valueExpression) {
	}

	@Override
	public final boolean matches(final Object o1, final Object o2) {
		if ((Long) o1 > (Long) o2) {
			return true;
		}
		return false;
	}
}
