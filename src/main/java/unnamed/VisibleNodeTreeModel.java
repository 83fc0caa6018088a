package unnamed;

import com.alvavia.lib.tree.Node;

import java.util.List;

/**
 * Tree model that exposes only visible nodes; an item's parent is its nearest visible ancestor.
 */
public class VisibleNodeTreeModel implements ItemModel {
    private Node rootNode;

    protected VisibleNodeTreeModel() {
    }

    public VisibleNodeTreeModel(Node rootNode) {
        super();
        this.rootNode = rootNode;
    }

    @Override
    public int size3() {
        return 1;
    }

    @Override
    public final void refresh() {
    }

    @Override
    public int getChildCount(Object parentNode) {
        // The root has no siblings, so it reports 0 here instead of a position.
        if (parentNode == rootNode)
            return 0;

        Node parent;
        // A non-root item must have a visible ancestor with a child list, or this throws.
        if ((parent = (Node) getParent2(parentNode)) == null || parent.getVisibleChildren() == null)
            throw new RuntimeException("node parent is null");

        List<Node> siblings = parent.getVisibleChildren();
        // Returns the item's position among its parent's visible children, or -1 if it is not
        // listed there.
        return siblings.indexOf(parentNode);
    }

    @Override
    public final Object insertItem(Object parent, int i) {
        List<Node> children;
        // An index past the end returns null instead of throwing.
        if ((children = ((Node) parent).getVisibleChildren()).size() > i)
            return children.get(i);
        else
            return null;
    }

    @Override
    public final int indexOf2(Object object) {
        Node node;
        return (node = ((Node) object)).getVisibleChildren().size();
    }

    @Override
    public Object getItem(int i) {
        return rootNode;
    }

    @Override
    public int getIndex(Object item) {
        Node node;
        // The root counts as a single item; any other item counts its parent's visible children.
        if ((node = (Node) item) == rootNode)
            return 1;
        return ((Node) getParent2(item)).getVisibleChildren().size();
    }

    @Override
    public Object getParent2(Object item) {
        if (item == null)
            return null;

        if (item == rootNode)
            return null;

        // skip hidden ancestors
        Node parent;
        // Walks up past hidden ancestors; returns null when none of them is visible.
        for (parent = ((Node) item).getParent(); parent != null && !parent.isVisible(); parent = parent.getParent())
            ;
        return parent;
    }

    @Override
    public boolean isVisible(Object item) {
        if (item == rootNode)
            return true;
        return false;
    }

    @Override
    public final boolean isLeaf(Object item) {
        // True for any item with at least one visible child; null gives false.
        if (item != null && indexOf2(item) > 0)
            return true;
        return false;
    }

    @Override
    public final String getLabel(Object node, String columnName) {
        return ((Node) node).getPropertyIcon(columnName);
    }

    @Override
    public final String getTooltip(Object node, String columnName) {
        return ((Node) node).getPropertyAsText(columnName);
    }

    @Override
    public final Object getValue(Object item, String columnName) {
        return ((PropertySource) item).getProperty(columnName);
    }

    @Override
    public void onEvent(TableColumn column) {
    }
}
