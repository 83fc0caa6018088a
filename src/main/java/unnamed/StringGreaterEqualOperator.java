package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

/**
 * True when o1 sorts with or after o2 ignoring case; both must be Strings.
 */
public final class StringGreaterEqualOperator implements ExprOperator {
	public StringGreaterEqualOperator(final PropValueExpression valueExpression) {
	}

	@Override
	public final boolean matches(final Object o1, final Object o2) {
		return ((String) o1).compareToIgnoreCase((String) o2) >= 0;
	}
}
