/*
 * Holds the widgets of a property tree view: two tree lists with labels and a split pane. findItem
 * locates an entry by the identity of its tag. addItemAfter uses it to insert a blank head and a
 * red error footer after a property, both as an entry pair and as tree children.
 */
package unnamed;

import java.util.List;

public final class TreeEditor {
    public PropertyTree tree;
    public TreeList primaryGroup;
    public TextBlock primaryLabel;
    public TreeList secondaryGroup;
    public TextBlock secondaryLabel;
    public SplitPane split;
    
    /**
     * Returns the first entry whose tag is the very same object, or null when there is none.
     */
    public final ItemPair findItem(AgrProperty item) {
        List<ItemPair> nodes = tree.getEntries();
        for (ItemPair current : nodes) {
            if (current.tag == item) {
                return current;
            }
        }
        return null;
    }
    
    public final void addItemAfter(AgrProperty node) {
        List<ItemPair> items = tree.getEntries();
        ItemPair item = findItem(node);
        // The property needs an entry, because a null from findItem makes item.second throw
        // further down.
        int index = items.indexOf(item) + 1;
        Widget head = new TextBlock("");
        Widget footer = new TextBlock(node.getError()).setColor(GLColor.RED);
        items.add(index, new ItemPair(head, footer, null));
        
        List<Widget> allItems = tree.getChildren();
        // When the entry's second widget is not a direct child of the tree, its parent's position
        // is used instead.
        index = allItems.indexOf(item.second);
        if (index == -1) {
            index = allItems.indexOf(item.second.getParent());
        }
        head.setLayoutData(new ItemKind(1));
        footer.setLayoutData(new ItemKind(2));
        // Inserting the footer and then the head at the same index puts the head first. For
        // example, at index 4 the head ends up at 5 and the footer at 6.
        tree.insertAt(footer, index + 1);
        tree.insertAt(head, index + 1);
        
        tree.getParent().invalidate();
    }
}
