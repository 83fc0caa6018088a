package unnamed;

import com.alvavia.lib.expressions.PropValueExpression;

/**
 * For text operators on numeric values: never matches.
 */
public final class AlwaysFalseOperator implements ExprOperator {
	public AlwaysFalseOperator(final PropValueExpression valueExpression) {
	}

	@Override
	public final boolean matches(final Object o1, final Object o2) {
		return false;
	}
}
