/*
 * Tree list listener that refreshes its TreeEditor's values table through ConfigEditor's static
 * method whenever an item is attached.
 */
package unnamed;

final class RefreshOnChangeListener extends NoOpListener {
    private ConfigEditor owner;
    private TreeEditor model;
    
    RefreshOnChangeListener(ConfigEditor view, TreeEditor treeModel) {
        owner = view;
        model = treeModel;
    }
    
    @Override
    public final void onAttach(TreeList list, Object item) {
        ConfigEditor.refreshValuesTable(model);
    }
}
