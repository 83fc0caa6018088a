/*
 * Close or Back button for a finished task: with close set, it calls the panel's closeTask, which
 * updates the task view's action states and refreshes its tree; otherwise it only updates the
 * action states.
 */
package unnamed;

final class CloseOrBackListener implements ActionListener2 {
    private boolean close;
    private AbstractTaskPanel panel;

    CloseOrBackListener(AbstractTaskPanel panel, boolean close) {
        this.panel = panel;
        this.close = close;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        if (close) {
            panel.closeTask();
            return;
        }
        MainController.getInstance().alertsPanel.taskView.updateActionStates();
    }
}
