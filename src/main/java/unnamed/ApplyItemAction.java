/*
 * Action listener that tells the owning ConfigEditor a row was activated, passing the stored
 * PropertyTree.
 */
package unnamed;

final class ApplyItemAction implements ActionListener2 {
    private ConfigEditor owner;
    private PropertyTree tree;
    
    ApplyItemAction(ConfigEditor view, PropertyTree itemTree) {
        owner = view;
        tree = itemTree;
    }
    
    @Override
    public final void onAction(ActionEvent2 event) {
        owner.onRowActivated(tree);
    }
}
