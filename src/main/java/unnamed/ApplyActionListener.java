/*
 * Forwards an action event to the handler's applyChanges2 and ignores its boolean result; the
 * Apply Configuration button uses this listener.
 */
package unnamed;

final class ApplyActionListener implements ActionListener2 {
    private ConfigureTaskHandler controller;

    ApplyActionListener(ConfigureTaskHandler handler) {
        this.controller = handler;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        this.controller.applyChanges2();
    }
}
