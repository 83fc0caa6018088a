/*
 * True when the first value's equals rejects the second, so the first must be non-null.
 */
package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

public final class NotEqualsMatcher implements ExprOperator {
	public NotEqualsMatcher(final PropValueExpression valueExpression) {
	}

	@Override
	public final boolean matches(final Object o1, final Object o2) {
		if (!o1.equals(o2)) {
			return true;
		}
		return false;
	}
}
