package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

/**
 * True when the dotted form of the IP in o1 (a Long) ends with the expression's text, so a partial
 * address can be given; o2 is not used.
 */
public final class IpSuffixOperator implements ExprOperator {
	private final PropValueExpression expression;

	public IpSuffixOperator(final PropValueExpression valueExpression) {
		expression = valueExpression;
	}

	@Override
	public final boolean matches(final Object o1, final Object o2) {
		return CidrBlock.longToIp((Long) o1).endsWith(expression.valueStr);
	}
}
