package unnamed;

final class FocusChangeHandler implements ItemCallback {
    private TreeEditor model;
    private ItemPair item;
    private ConfigPreview owner;
    
    FocusChangeHandler(ConfigPreview preview, TreeEditor treeModel, ItemPair itemPair) {
        owner = preview;
        model = treeModel;
        item = itemPair;
    }
    
    @Override
    public final void onFocus(Component target) {
        ConfigPreview.log("focus changed to " + target);              
        model.tree.setSelectedItem(item);
        owner.updateFocus(model.tree);
    }
}
