/*
 * Repeat button for finished ping, speed and add-device tasks; it asks the task view to start a
 * copy of the panel's task.
 */
package unnamed;

final class RepeatTaskListener implements ActionListener2 {
    private AbstractTaskPanel panel;

    RepeatTaskListener(AbstractTaskPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        final MainController controller = MainController.getInstance();
        controller.alertsPanel.taskView.startCopy(panel.getTask());
    }
}
