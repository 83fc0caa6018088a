/*
 * Matches when o1.equals(o2) is false; o1 must be non-null, and the constructor keeps nothing.
 */
package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

public final class NotEqualsValueMatcher implements ExprOperator {
	public NotEqualsValueMatcher(final PropValueExpression valueExpression) {
	}

	@Override
	public final boolean matches(final Object o1, final Object o2) {
		if (!o1.equals(o2)) {
			return true;
		}
		return false;
	}
}
