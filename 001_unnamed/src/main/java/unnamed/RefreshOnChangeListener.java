package unnamed;

final class RefreshOnChangeListener extends NoOpListener {
    private ConfigPreview owner;
    private TreeEditor model;
    
    RefreshOnChangeListener(ConfigPreview view, TreeEditor treeModel) {
        owner = view;
        model = treeModel;
    }
    
    @Override
    public final void onAttach(TreeList list, Object item) {
        owner.refreshView(model);
    }
}
