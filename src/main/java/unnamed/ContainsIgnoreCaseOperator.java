package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

/**
 * True when o1 contains o2 ignoring case; both must be Strings.
 */
public final class ContainsIgnoreCaseOperator implements ExprOperator {
	public ContainsIgnoreCaseOperator(final PropValueExpression valueExpression) {
	}

	@Override
	public final boolean matches(final Object o1, final Object o2) {
		return ((String) o1).toLowerCase().contains(((String) o2).toLowerCase());
	}
}
