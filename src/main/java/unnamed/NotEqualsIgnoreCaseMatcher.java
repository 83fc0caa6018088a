/*
 * True when two strings differ in more than case. Non-String values fail the cast, and the
 * constructor argument is unused.
 */
package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

public final class NotEqualsIgnoreCaseMatcher implements ExprOperator {
	public NotEqualsIgnoreCaseMatcher(final PropValueExpression valueExpression) {
	}

	@Override
	public final boolean matches(final Object o1, final Object o2) {
		if (((String) o1).compareToIgnoreCase((String) o2) != 0) {
			return true;
		}
		return false;
	}
}
