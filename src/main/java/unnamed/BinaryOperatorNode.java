/*
 * Editor node for an AND or OR expression. It shows only the operator word, and when expanded it
 * places its operand nodes directly before and after itself in the shared flat sibling list.
 */
package unnamed;

import com.alvavia.lib.expressions.AndExpression;
import com.alvavia.lib.expressions.BinaryExpression;
import com.alvavia.lib.expressions.Expression;

public final class BinaryOperatorNode extends ExpressionNode {

	private BinaryExpression expression;

	@Override
	public final void buildView() {
		disposeChildren();
		setLayout(new Border2(2, 10));
		add(new ShadowLabel(expression instanceof AndExpression ? "AND" : "OR")
				.setFontSize(5));
	}

	@Override
	public final void buildExpression() {
		// Both operands are inserted before either is expanded, so each expansion grows around its
		// own node: AND(a, OR(b, c)) becomes a, AND, OR and then a, AND, b, OR, c.
		final ExpressionNode lhs = insertBefore(owner
				.createNode(expression.lhs));
		final ExpressionNode rhs = insertAfter(owner
				.createNode(expression.rhs));
		lhs.buildExpression();
		rhs.buildExpression();
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final void setExpression(final Expression expression) {
		this.expression = (BinaryExpression) expression;
	}

	@Override
	public final boolean isComplete() {
		return true;
	}

	@Override
	public final void reset() {
	}

	@Override
	public final Expression getExpression() {
		return expression;
	}
}
