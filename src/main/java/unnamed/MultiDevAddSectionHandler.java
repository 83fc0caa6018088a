/*
 * Add Section button of the multi-device panel; it adds a section item through addItem(true).
 */
package unnamed;

final class MultiDevAddSectionHandler implements ActionListener2 {
    private MultiDevDetailsPanel panel;

    MultiDevAddSectionHandler(MultiDevDetailsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        panel.addItem(true);
    }
}
