/*
 * Matches two values that are equal as strings apart from case. Values that are not Strings fail
 * the cast, and the constructor ignores its argument.
 */
package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

public final class EqualsIgnoreCaseMatcher implements ExprOperator {

	public EqualsIgnoreCaseMatcher(final PropValueExpression valueExpression) {
	}

	@Override
	public final boolean matches(final Object o1, final Object o2) {
		if (((String) o1).compareToIgnoreCase((String) o2) == 0) {
			return true;
		}
		return false;
	}
}
