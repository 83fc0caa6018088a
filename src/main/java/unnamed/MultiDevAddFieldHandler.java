/*
 * Add Field button of the multi-device panel; it adds a field item (not a section) through
 * addItem(false).
 */
package unnamed;

final class MultiDevAddFieldHandler implements ActionListener2 {
    private MultiDevDetailsPanel panel;

    MultiDevAddFieldHandler(MultiDevDetailsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        panel.addItem(false);
    }
}
