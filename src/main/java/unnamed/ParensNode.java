/*
 * Editor node for one parenthesis. An opening and a closing node share one ParensExpression and
 * enclose the nodes between them in the flat row.
 */
package unnamed;

import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.expressions.ParensExpression;

public final class ParensNode extends ExpressionNode {
	private ParensExpression parensExpression;
	public boolean closing = false;

	public ParensNode() {
	}

	public ParensNode(final boolean closing) {
		this.closing = closing;
	}

	@Override
	public final void buildView() {
		disposeChildren();
		setLayout(new Border2(2, 10));
		final String txt = closing ? " ) " : " ( ";
		// A selected parenthesis shows as a plain label. Otherwise it is a button that selects it,
		// disabled while the node is locked.
		if (selected) {
			add(new ShadowLabel(txt));
		}
		else {
			add((Button3) new Button3(txt, new ParensClickListener2(this))
					.setAutoSize(false).setFontSize(depth + 1)
					.setDisabled(locked));
		}
	}

	@Override
	public final void buildExpression() {
		// The closing node is placed before the enclosed expression is expanded, so that expansion
		// grows between the pair. It is made from the same expression and then flagged as closing.
		final ExpressionNode firstNode = insertAfter(owner
				.createNode(parensExpression.enclosedExpression));
		final ParensNode closingParens = (ParensNode) firstNode
				.insertAfter(owner.createNode(parensExpression));
		closingParens.closing = true;

		firstNode.buildExpression();
	}

	@Override
	public final void setExpression(final Expression expression) {
		parensExpression = (ParensExpression) expression;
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
		return parensExpression;
	}
}
