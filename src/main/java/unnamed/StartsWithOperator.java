package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

/**
 * True when o1 starts with o2 ignoring case, as the other string operators do; both must be Strings.
 */
public final class StartsWithOperator implements ExprOperator {
	public StartsWithOperator(final PropValueExpression valueExpression) {
	}

	@Override
	public final boolean matches(final Object o1, final Object o2) {
		return ((String) o1).regionMatches(true, 0, (String) o2, 0, ((String) o2).length());
	}
}
