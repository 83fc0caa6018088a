/*
 * Focus callback that selects the stored item pair in the tree and then notifies the ConfigEditor
 * of that selection.
 */
package unnamed;

final class FocusChangeHandler implements ItemCallback {
    private TreeEditor model;
    private ItemPair item;
    private ConfigEditor owner;
    
    FocusChangeHandler(ConfigEditor preview, TreeEditor treeModel, ItemPair itemPair) {
        owner = preview;
        model = treeModel;
        item = itemPair;
    }
    
    @Override
    public final void onFocus(Component target) {
        ConfigEditor.log("focus changed to " + target);              
        // The selection is set before the notification, so onPropertySelected sees the new pair.
        model.tree.setSelectedPair(item);
        owner.onPropertySelected(model.tree);
    }
}
