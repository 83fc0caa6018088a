/*
 * Button handler that calls restoreConfig on its RestoreConfigEditor.
 */
package unnamed;

final class ViewTypeHandler implements ActionListener2 {
    private RestoreConfigEditor panel;

    ViewTypeHandler(RestoreConfigEditor panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        panel.restoreConfig();
    }
}
