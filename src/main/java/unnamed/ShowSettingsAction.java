/*
 * Action listener that builds a ChannelListDialog for one property from the editor's model, the
 * editor and the tree editor, then shows it over the editor.
 */
package unnamed;

final class ShowSettingsAction implements ActionListener2 {
    private ConfigEditor owner;
    private AgrProperty node;
    private TreeEditor model;
    
    ShowSettingsAction(ConfigEditor view, AgrProperty property, TreeEditor editor) {
        owner = view;
        node = property;
        model = editor;
    }
    
    @Override
    public final void onAction(ActionEvent2 event) {
        ChannelListDialog dialog = new ChannelListDialog(node, owner.model, owner, model);
        dialog.show(owner);
    }
}
