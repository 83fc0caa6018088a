/*
 * Base class for one cell of the flat expression row. Every node holds the same sibling list, so
 * insertBefore, insertAfter and the deletion in applyEnabled edit the whole row. After each
 * change, refreshView rebuilds the parent container's children from that list in order. select
 * keeps at most one node in the list flagged as selected, and keyboard events move that selection
 * or delete nodes. Nodes reach their builder only through owner, which supplies new nodes and the
 * default operand.
 */
package unnamed;

import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.expressions.PropValueExpression;

import java.util.List;

public abstract class ExpressionNode extends Container2 {

	/**
	 * Parenthesis nodes use depth + 1 as their button font size.
	 */
	public int depth = 4;
	protected ExpressionNodeFactory owner;
	/**
	 * Shared list of all nodes in the row, including this one; it is set by setSiblings or adopt.
	 */
	private List<ExpressionNode> siblings;

	public boolean selected;
	public boolean locked;
	protected boolean modified = false;

	public abstract void setExpression(Expression expression);

	public abstract boolean isComplete();

	public abstract void reset();

	public abstract Expression getExpression();

	public abstract void buildView();

	public abstract void buildExpression();

	public final ExpressionNode insertBefore(final ExpressionNode obj) {
		return insertSibling(obj, true);
	}

	public final ExpressionNode insertAfter(final ExpressionNode obj) {
		return insertSibling(obj, false);
	}

	/**
	 * Needs the node to be inside a container. All of the parent's children are replaced by the
	 * sibling list, so list order is display order.
	 */
	public final void refreshView() {
		parent.disposeChildren();
		for (final ExpressionNode object : siblings) {
			parent.add(object);
		}
	}

	@Override
	public final void invalidate() {
		// The root is invalidated too, so the change reaches the top of the widget tree.
		super.invalidate();
		getRoot().invalidate();
	}

	/**
	 * The new node inherits this node's list and owner, the row is redrawn, and only then is the
	 * new node's view built.
	 */
	public final void adopt(final ExpressionNode obj) {
		obj.siblings = siblings;
		obj.owner = owner;
		refreshView();
		obj.buildView();
		parent.invalidate();
	}

	private ExpressionNode insertSibling(final ExpressionNode obj,
			final boolean before) {
		// Placement is relative to this node's current index, so repeated insertAfter calls on one
		// node put each later node closer to it.
		final int index = siblings.indexOf(this);
		siblings.add(before ? index : index + 1, obj);
		adopt(obj);
		return obj;
	}

	/**
	 * Neighbors are found with indexOf on the list; null or false marks the ends.
	 */
	private ExpressionNode previousSibling() {
		final int index = siblings.indexOf(this);
		if (index == 0) {
			return null;
		}
		return siblings.get(index - 1);
	}

	public final ExpressionNode nextSibling() {
		final int index = siblings.indexOf(this);
		if (index == siblings.size() - 1) {
			return null;
		}
		return siblings.get(index + 1);
	}

	private boolean hasPrevious() {
		final int index = siblings.indexOf(this);
		if (index == 0) {
			return false;
		}
		return true;
	}

	public final void setSiblings(final List<ExpressionNode> nodes) {
		siblings = nodes;
	}

	public final void setOwner(final ExpressionNodeFactory builder) {
		owner = builder;
	}

	/**
	 * true walks left and false walks right, passing over operators. At an end of the row, nothing
	 * changes.
	 */
	public void selectNeighbor(final boolean b) {
		ExpressionNode s = this;
		for (;;) {
			s = b ? s.previousSibling() : s.nextSibling();
			if (s == null) {
				return;
			}
			// skip operator nodes
			//
			if (!(s instanceof BinaryOperatorNode)) {
				// The reached node is selected with the opposite flag, which only onSelect sees.
				s.select(!b);
				return;
			}
		}
	}

	@Override
	public final void draw(final Canvas g) {
		super.draw(g);
		if (selected) {
			renderFrame(g);
		}
	}

	protected void renderFrame(final Canvas g) {
		g.setLineStyle(2);
		g.setColor(Component.highlightColor);
		g.drawRect(bounds);
		g.setLineStyle(1);
	}

	/**
	 * Deletes a node and moves the selection. With b false the target is this node. With b true it
	 * is the operand before this node, skipping one operator, or this node at the start of the
	 * row. Nothing is deleted when the row has one node, when the target is an operator, or when
	 * it is the only operand.
	 */
	public final void applyEnabled(final boolean b) {
		ExpressionNode sel = this;
		boolean up = b;
		int indexOf;

		// The loop runs at most twice: once to step back, and once to read the index of the node
		// reached.
		for (;;) {
			indexOf = siblings.indexOf(sel);
			if (!up || indexOf == 0) {
				break;
			}
			ExpressionNode previous = siblings.get(indexOf - 1);
			// step over the operator in front of the node
			//
			if (previous instanceof BinaryOperatorNode) {
				if (!previous.hasPrevious()) {
					return;
				}
				previous = previous.previousSibling();
			}
			up = false;
			sel = previous;
		}
		if (siblings.size() == 1) {
			return;
		}

		final ExpressionNode objectToDelete = siblings.get(indexOf);

		ExpressionNode objectToSelect = null;

		// Deleting either parenthesis removes the pair but keeps what was inside; a row of only
		// two nodes is left as it is.
		if (objectToDelete instanceof ParensNode) {
			if (siblings.size() == 2) {
				return;
			}
			final ParensNode otherParens = objectToDelete.findMatchingParen();
			// The node after the deleted parenthesis is preferred, skipping its partner when the
			// pair is empty; otherwise the search looks left.
			objectToSelect = objectToDelete.nextSibling();
			// special case, () is empty
			//
			if (objectToSelect == otherParens) {
				objectToSelect = otherParens.nextSibling();
			}
			// special case, () is last in expression
			//
			if (objectToSelect == null) {
				objectToSelect = objectToDelete.previousSibling();
				if (objectToSelect == otherParens) {
					objectToSelect = ((ExpressionNode) otherParens).previousSibling();
				}
				if (objectToSelect instanceof BinaryOperatorNode) {
					// A trailing operator left without a right operand is removed, and the node
					// before it is selected.
					final ExpressionNode operator = objectToSelect;
					objectToSelect = objectToSelect.previousSibling();
					siblings.remove(operator);
				}
			}

			siblings.remove(objectToDelete);
			siblings.remove(otherParens);
		}
		else {
			if (!objectToDelete.isLeaf()) {
				if (objectToDelete instanceof BinaryOperatorNode) {
					return;
				}
				// Only operands, operators and parentheses are expected in the row.
				throw new RuntimeException("unsupported expression "
						+ objectToDelete);
			}
			// Counts operands across the whole row, including those inside parentheses.
			int lastCount = 0;
			for (final ExpressionNode arrayItem : siblings) {
				if (arrayItem.isLeaf()) {
					lastCount++;
				}
			}
			// don't delete the last element
			//
			if (lastCount == 1) {
				return;
			}

			// item in the middle of the list
			//
			if (objectToDelete.siblings.indexOf(objectToDelete) != objectToDelete.siblings
					.size() - 1
					&& objectToDelete.nextSibling() instanceof BinaryOperatorNode) {
				// The operand goes together with the operator after it, and the node after that
				// operator is selected.
				objectToSelect = objectToDelete.nextSibling().nextSibling();
				siblings.remove(objectToDelete.nextSibling());
				siblings.remove(objectToDelete);
			}
			else if (objectToDelete.hasPrevious()
					&& objectToDelete.previousSibling() instanceof BinaryOperatorNode) {
				// At the end of a chain, the operand goes with the operator before it, and the
				// operand before that operator is selected.
				objectToSelect = objectToDelete.previousSibling()
						.previousSibling();
				siblings.remove(objectToDelete.previousSibling());
				siblings.remove(objectToDelete);
			}
			else if (objectToDelete.hasPrevious()) {
				// With no operator beside it, the operand is removed and its predecessor is
				// selected.
				objectToSelect = objectToDelete.previousSibling();
				siblings.remove(objectToDelete);
			}
			// don't delete anything, it's likely a beginning of the expression
			//
			else {
				return;
			}

			// strip empty () pairs
			//
			while (objectToSelect.isOpeningParen()
					&& objectToSelect.nextSibling().isClosingParen()) {
				// A removed operand can leave an empty pair at the selection. The pair goes, and
				// the selection moves left, or right at the row start, repeating for nested pairs.
				// Example: deleting a from (, a, ), AND, b leaves (, ), AND, b, then AND, b, and
				// the operator step below leaves b selected.
				final ExpressionNode toDelete = objectToSelect;
				final ExpressionNode delete2 = objectToSelect.nextSibling();
				if (toDelete.hasPrevious()) {
					objectToSelect = toDelete.previousSibling();
				}
				else {
					objectToSelect = delete2.nextSibling();
				}
				siblings.remove(toDelete);
				siblings.remove(delete2);
			}
			if (objectToSelect instanceof BinaryOperatorNode) {
				final ExpressionNode toDelete = objectToSelect;
				if (objectToSelect.hasPrevious()) {
					objectToSelect = objectToSelect.previousSibling();
				}
				else {
					objectToSelect = objectToSelect.nextSibling();
				}
				siblings.remove(toDelete);
			}
		}
		// The row is redrawn before the new selection is drawn.
		sel.refreshView();
		objectToSelect.select(true);
	}

	/**
	 * Relies on the owner mapping the default operand to an ExpressionControlPanel, or the cast
	 * fails.
	 */
	ExpressionControlPanel newPropNode() {
		final PropValueExpression obj = owner.defaultExpression();
		final ExpressionNode newNode = owner.createNode(obj);
		newNode.setExpression(obj);
		return (ExpressionControlPanel) newNode;
	}

	public final boolean isClosingParen() {
		return this instanceof ParensNode && ((ParensNode) this).closing;
	}

	public boolean isLeaf() {
		return this instanceof ExpressionControlPanel;
	}

	public final boolean isOpeningParen() {
		return this instanceof ParensNode && !((ParensNode) this).closing;
	}

	/**
	 * Scans away from this node, counting nested pairs. For (, (, a, ), ) the last closing node
	 * passes one closing and one opening node and stops at the first opening node. An unmatched
	 * parenthesis throws a RuntimeException.
	 */
	public final ParensNode findMatchingParen() {
		int parenCount = 0;
		if (isClosingParen()) {
			for (int i = siblings.indexOf(this) - 1; i >= 0; i--) {
				if (!(siblings.get(i) instanceof ParensNode)) {
					continue;
				}
				final ParensNode p = (ParensNode) siblings.get(i);
				if (p.isClosingParen()) {
					parenCount++;
				}
				else if (p.isOpeningParen() && parenCount == 0) {
					return p;
				}
				else {
					parenCount--;
				}
			}
		}
		else {
			for (int i = siblings.indexOf(this) + 1; i != siblings.size(); i++) {
				if (!(siblings.get(i) instanceof ParensNode)) {
					continue;
				}
				final ParensNode p = (ParensNode) siblings.get(i);
				if (p.isOpeningParen()) {
					parenCount++;
				}
				else if (p.isClosingParen() && parenCount == 0) {
					return p;
				}
				else {
					parenCount--;
				}
			}
		}
		throw new RuntimeException("parenthesis is missing");
	}

	@Override
	protected final boolean handleEvent(final BaseEvent event) {
		// Keyboard events (type 10) are always consumed: 37 and 39 move the selection left and
		// right, 127 deletes this node, and 8 deletes the operand before it.
		switch (event.eventType) {
		case 10: {
			final KeyboardEvent e = (KeyboardEvent) event;
			if (e.keyCode == 37) {
				selectNeighbor(true);
			}
			else if (e.keyCode == 39) {
				selectNeighbor(false);
			}
			else if (e.keyCode == 127) {
				applyEnabled(false);
			}
			else if (e.keyCode == 8) {
				applyEnabled(true);
			}
			return true;
		}
		case 20: {
			// Type 20 selects a selectable, unlocked node that is not yet selected, then passes
			// the event on to the superclass.
			if (!selected && isSelectable() && !locked) {
				select(true);
			}
			break;
		}
		}
		return super.handleEvent(event);
	}

	public final void activate2() {
		select(true);
	}

	public boolean isSelectable() {
		return true;
	}

	/**
	 * Clears and rebuilds every other selected sibling, so at most one node is selected. The
	 * parent is then invalidated and laid out again.
	 */
	public final void select(final boolean b) {
		for (final ExpressionNode object : siblings) {
			if (object.selected) {
				object.selected = false;
				object.buildView();
			}
		}
		selected = true;
		buildView();
		onSelect(b);
		parent.invalidate();
		parent.relayout();
	}

	/**
	 * The default ignores the flag and calls the container's no-argument select.
	 */
	protected void onSelect(final boolean b) {
		select();
	}

	public final void setLocked(final boolean locked) {
		this.locked = locked;
	}
}
