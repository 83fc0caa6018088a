package unnamed;

final class ItemSelectHandler implements ActionListener2 {
    private ConfigPreview owner;
    private ItemPair item;
    private TreeEditor model;
    
    ItemSelectHandler(ConfigPreview view, ItemPair activeItem, TreeEditor editor) {
        owner = view;
        item = activeItem;
        model = editor;
    }
    
    @Override
    public final void onAction(ActionEvent2 event) {
        owner.selectItem(item, model);
    }
}
