/*
 * True when the first string sorts after the second, ignoring case. Both values must be Strings,
 * and the constructor argument is unused.
 */
package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

public final class GreaterThanIgnoreCaseMatcher implements ExprOperator {
	public GreaterThanIgnoreCaseMatcher(
			final PropValueExpression valueExpression) {
	}

	@Override
	public final boolean matches(final Object o1, final Object o2) {
		if (((String) o1).compareToIgnoreCase((String) o2) > 0) {
			return true;
		}
		return false;
	}
}
