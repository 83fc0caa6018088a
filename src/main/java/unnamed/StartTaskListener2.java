/*
 * Listener of the schedule dialog opened by submitTask; on action it switches the controller's
 * task mode on.
 */
package unnamed;

final class StartTaskListener2 implements ActionListener2 {
    private AbstractTaskPanel panel;

    StartTaskListener2(AbstractTaskPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        MainController.getInstance().setTaskMode(true);
    }
}
