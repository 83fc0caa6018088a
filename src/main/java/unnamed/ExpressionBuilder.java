/*
 * Edits a boolean expression as one flat row of nodes: operands, AND/OR operators, and separate
 * opening and closing parentheses, all held in nodes, the list every node shares as its siblings.
 * setExpression stores the input, and buildUi expands it into that list and lays out the row with
 * an optional toolbar. The toolbar actions edit the list, and toExpression folds it back into an
 * expression tree. buildUi must run before any method that reads nodes.
 */
package unnamed;

import com.alvavia.lib.expressions.AndExpression;
import com.alvavia.lib.expressions.BinaryExpression;
import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.expressions.OrExpression;
import com.alvavia.lib.expressions.ParensExpression;
import com.alvavia.lib.expressions.PropValueExpression;

import java.util.ArrayList;
import java.util.List;

public class ExpressionBuilder extends Container2 implements
		ExpressionNodeFactory {

	private Expression root;
	private boolean readOnly;
	/**
	 * Flat left-to-right row; the same list object is every node's siblings, so node insertions
	 * and deletions edit it directly.
	 */
	public List<ExpressionNode> nodes;
	private Container2 content;
	private Container2 toolbar;
	/**
	 * Read position shared by the recursive calls of buildExpressionAt, so a nested group advances
	 * it for its caller.
	 */
	private int cursor;

	@Override
	public final ExpressionNode createNode(final Expression e) {
		// Nodes take the current readOnly flag as locked, so setReadOnly affects only nodes
		// created after it.
		final ExpressionNode obj = newNodeFor(e);
		obj.setExpression(e);
		obj.setOwner(this);
		obj.setLocked(readOnly);
		return obj;
	}

	public final ExpressionNode replaceNode(final ExpressionNode node,
			final Expression newValue) {
		content.remove(node);
		// The new node takes the old one's index before adopt redraws the row, so it appears in
		// the old node's place.
		final int indexOf = nodes.indexOf(node);
		final ExpressionNode newNode = createNode(newValue);
		nodes.set(indexOf, newNode);
		node.adopt(newNode);
		newNode.select(true);
		return newNode;
	}

	public ExpressionNode newNodeFor(final Expression expression) {
		if (expression instanceof OrExpression
				|| expression instanceof AndExpression) {
			return new BinaryOperatorNode();
		}
		if (expression instanceof PropValueExpression) {
			return new ExpressionControlPanel();
		}
		if (expression instanceof ParensExpression) {
			return new ParensNode();
		}
		return null;
	}

	@Override
	public PropValueExpression defaultExpression() {
		return new PropValueExpression("a", "=", "5");
	}

	public final void buildUi() {
		disposeChildren();

		addImagePair(new Insets2(0), new Insets2(2));
		((ImagePair) getLayout()).expand = true;

		content = new ChildRefreshWidget();
		final Border2 contentLayout = new Border2(0, 10);
		contentLayout.stretch = true;
		content.setLayout(contentLayout);

		nodes = new ArrayList<ExpressionNode>();
		final ExpressionNode root = createNode(this.root);

		// The root must be inside content before expansion, since every insertion redraws the
		// node's parent from the list.
		content.add(root);
		nodes.add(root);
		root.setSiblings(nodes);

		root.buildExpression();
		root.refreshView();

		for (final ExpressionNode node : nodes) {
			node.buildView();
		}

		if (!readOnly) {
			final ExpressionNode firstChild = nodes.get(0);
			firstChild.select(true);
			firstChild.select();
		}

		if (!readOnly) {
			final ColoredPanel panel = new ColoredPanel(GLColor.fromRgb(0xFFFFFF));
			panel.addBox(10, 0);

			toolbar = new Container2();
			final GridBagProps withToolbar = panel.addWithResult(toolbar);
			withToolbar.fill = 1;
			withToolbar.ipadX = 1;

			toolbar.setLayout(new Border2(0, 5));
			toolbar.add(new Button2("AND")
					.withChangeListener(new AndClickListener(this)));
			toolbar.add(new Button2("OR")
					.withChangeListener(new OrClickListener(this)));
			toolbar.add(new Button2("(  )")
					.withChangeListener(new ParensClickListener(this)));

			attachContent(toolbar);

			final Button2 left = new Button2("artwork/arrow_left.png", "Left");
			left.setWidth(30);
			left.setHeight(22);
			left.addChangeListener(new MoveLeftClickListener(this));
			toolbar.add(left);

			final Button2 right = new Button2("artwork/arrow_right.png", "Right");
			right.setWidth(30);
			right.setHeight(22);
			right.addChangeListener(new MoveRightClickListener(this));
			toolbar.add(right);

			toolbar.add(new Button2("Delete")
					.withChangeListener(new DeleteClickListener(this)));

			final GridBagProps withPanel = addWithResult(panel);
			withPanel.newRow = true;
			withPanel.ipadX = 1;
			withPanel.fill = 1;
			withPanel.anchor = 2;
		}
		setBounds(0, 0, 1, 1);
		final GridBagProps withContent = addWithResult(content);
		withContent.newRow = true;
		withContent.ipadX = 1;
		withContent.anchor = 2;
		withContent.insetBottom = withContent.insetRight = withContent.insetTop = withContent.insetLeft = 10;
	}

	/**
	 * Empty hook that receives the toolbar before the arrow and Delete buttons are added; a
	 * subclass can override it.
	 */
	public void attachContent(final Container2 toolbar) {
	}

	public final boolean isValid() {
		for (final ExpressionNode node : nodes) {
			if (!node.isComplete()) {
				return false;
			}
		}
		return true;
	}

	public final Expression toExpression() {
		for (final ExpressionNode node : nodes) {
			node.reset();
		}

		// Must restart at zero because buildExpressionAt reads and advances this shared field.
		cursor = 0;
		return buildExpressionAt(nodes.size());
	}

	/**
	 * Links nodes from cursor up to max from left to right with no precedence. For example, a,
	 * AND, b, OR, c makes a AND b the lhs of OR and c its rhs, and OR, the last operator, is
	 * returned. With no operator, the single operand or group is returned. Operator expressions
	 * are the nodes' own objects, rewired in place.
	 */
	private Expression buildExpressionAt(final int max) {
		Expression last = null;
		Expression lastOperator = null;

		for (; cursor < max;) {
			final ExpressionNode n = nodes.get(cursor++);
			final Expression e = n.getExpression();

			if (n instanceof ParensNode) {
				final ParensNode lastParens = (ParensNode) n;
				final ParensNode close = lastParens.findMatchingParen();

				final ParensExpression parensExpression = new ParensExpression();
				final int indexOf = nodes.indexOf(close);
				parensExpression.enclosedExpression = buildExpressionAt(indexOf);

				if (lastOperator == null) {
					lastOperator = parensExpression;
				}
				else {
					((BinaryExpression) lastOperator).rhs = parensExpression;
				}
				// Jumping past the matching closing node keeps it from being read again.
				cursor = indexOf + 1;
			}
			else if (n instanceof BinaryOperatorNode) {
				// rhs is cleared so nothing from an earlier build remains before the next operand
				// arrives.
				last = e;
				((BinaryExpression) e).lhs = lastOperator;
				((BinaryExpression) e).rhs = null;
				lastOperator = e;
			}
			else if (n.isLeaf()) {
				if (lastOperator != null) {
					((BinaryExpression) lastOperator).rhs = e;
				}
				else {
					lastOperator = n.getExpression();
				}
			}
		}
		if (last != null) {
			return last;
		}
		return lastOperator;
	}

	public final ExpressionNode getSelected() {
		for (final ExpressionNode node : nodes) {
			if (node.selected) {
				return node;
			}
		}

		return nodes.get(0);
	}

	/**
	 * If the selection is an operator or an opening parenthesis, a fresh operand is placed after
	 * it first. When no operand or group follows the new operator, a new operand is added after
	 * the operator and selected: with a selected in a, OR, b, the row becomes a, AND, new, OR, b.
	 */
	public final void addOperator(final boolean doOr) {
		final ExpressionNode lastNode = getSelected();
		ExpressionNode cursor = lastNode;
		if (!cursor.isClosingParen() && !cursor.isLeaf()) {
			final ExpressionNode newInstance = cursor.newPropNode();
			cursor.insertAfter(newInstance);
			cursor = newInstance;
		}

		final BinaryOperatorNode operatorNode = new BinaryOperatorNode();
		operatorNode.setExpression(doOr ? new OrExpression()
		: new AndExpression());

		cursor.insertAfter(operatorNode);

		final ExpressionNode next = operatorNode.nextSibling();
		if (next != null && (next.isLeaf() || next.isOpeningParen())) {
			operatorNode.select(true);
		}
		else {
			final ExpressionControlPanel newInstance = lastNode.newPropNode();
			operatorNode.insertAfter(newInstance);
			newInstance.select(true);
		}
		lastNode.invalidate();
	}

	/**
	 * Only a selected operand is wrapped, and it stays selected between the new pair.
	 */
	public final void addParens() {
		final ExpressionNode sel = getSelected();
		if (sel.isLeaf()) {
			final ParensNode parens = new ParensNode(false);
			final ParensNode parens1 = new ParensNode(true);
			sel.insertBefore(parens);
			sel.insertAfter(parens1);
			sel.select(true);
		}
	}

	/**
	 * The node's applyEnabled with false deletes the selected node itself.
	 */
	public final void deleteSelected() {
		getSelected().applyEnabled(false);
	}

	/**
	 * true moves the selection to the previous non-operator node, false to the next one.
	 */
	public final void applyEnabled(final boolean b) {
		getSelected().selectNeighbor(b);
	}

	public final void setExpression(final Expression newValue) {
		disposeChildren();
		root = BinarySerializer.copy(newValue);
	}

	public final void setReadOnly(final boolean b) {
		readOnly = b;
	}

}
