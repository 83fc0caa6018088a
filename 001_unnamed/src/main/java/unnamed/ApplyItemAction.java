package unnamed;

final class ApplyItemAction implements ActionListener2 {
    private ConfigPreview owner;
    private ItemTree tree;
    
    ApplyItemAction(ConfigPreview view, ItemTree itemTree) {
        owner = view;
        tree = itemTree;
    }
    
    @Override
    public final void onAction(ActionEvent2 event) {
        owner.apply(tree);
    }
}
