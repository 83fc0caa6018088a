/*
 * Flat table model over the visible children of one root node, where rows are
 * root.getVisibleChildren() by index. Only direct children of root count as visible here. For
 * deeper nodes, parent lookups skip hidden ancestors up to the nearest visible one.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

public final class NodeTreeModel extends VisibleNodeTreeModel
{
  private Node root;

  public NodeTreeModel(Node root)
  {
    this.root = root;
  }
  @Override
  public final void onEvent(TableColumn column)
  {
  }
  @Override
  public final Object getItem(int index) {
    return this.root.getVisibleChildren().get(index);
  }
  @Override
  public final int size3() {
    return this.root.getVisibleChildren().size();
  }
  /**
   * Returns a count, not a position. A direct child gets root's visible child count; any other
   * node gets the visible child count of its nearest visible ancestor.
   */
  @Override
  public final int getIndex(Object i) {
    Node n = (Node)i;
    // Direct children of root return the visible child count of root.
    if (n.parent == this.root) {
      return this.root.getVisibleChildren().size();
    }
    Node prev = (Node)getParent2(i);

    return prev.getVisibleChildren().size();
  }
  @Override
  public final boolean isVisible(Object i)
  {
    Node n = (Node)i;
    if (n.parent == this.root) {
      return true;
    }
    return false;
  }
  /**
   * Direct children of root have no parent here. Other nodes walk up past hidden ancestors,
   * returning null if none is visible.
   */
  @Override
  public final Object getParent2(Object object) {
    Node n = (Node)object;

    if (n.parent == this.root) {
      return null;
    }
    Node parent = n.parent;

    for (; (parent != null) && (!parent.isVisible()); parent = parent.getParent());

    return parent;
  }

  /**
   * Returns a position: the third visible child of root gives 2. Deeper nodes give their index
   * among the visible children of their nearest visible ancestor.
   */
  @Override
  public final int getChildCount(Object parent) {
    Node n = (Node)parent;
    if (n.parent == this.root) {
      return this.root.getVisibleChildren().indexOf(parent);
    }
    Node mom = n.parent;
    for (; (mom != null) && (!mom.isVisible()); mom = mom.getParent());

    return mom.getVisibleChildren().indexOf(n);
  }
}
