/*
 * Action listener that passes the item pair and tree editor captured at construction to
 * ConfigEditor.onPropertyChanged.
 */
package unnamed;

final class ItemSelectHandler implements ActionListener2 {
    private ConfigEditor owner;
    private ItemPair item;
    private TreeEditor model;
    
    ItemSelectHandler(ConfigEditor view, ItemPair activeItem, TreeEditor editor) {
        owner = view;
        item = activeItem;
        model = editor;
    }
    
    @Override
    public final void onAction(ActionEvent2 event) {
        owner.onPropertyChanged(item, model);
    }
}
