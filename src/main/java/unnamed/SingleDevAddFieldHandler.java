/*
 * Add Field button of the single-device panel; applyEnabled(false) adds a hostname field item.
 */
package unnamed;

final class SingleDevAddFieldHandler implements ActionListener2 {
    private SingleDevDetailsPanel panel;

    SingleDevAddFieldHandler(SingleDevDetailsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        panel.applyEnabled(false);
    }
}
