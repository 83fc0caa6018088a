/*
 * Back button for running, paused or scheduled tasks; it only updates the task view's action
 * states.
 */
package unnamed;

final class TaskBackListener implements ActionListener2 {
    private AbstractTaskPanel panel;

    TaskBackListener(AbstractTaskPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        MainController.getInstance().alertsPanel.taskView.updateActionStates();
    }
}
