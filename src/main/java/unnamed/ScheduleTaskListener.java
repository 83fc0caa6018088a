/*
 * Schedule button for new tasks; it runs submitTask, which validates, commits and opens the
 * schedule dialog.
 */
package unnamed;

final class ScheduleTaskListener implements ActionListener2 {
    private AbstractTaskPanel panel;

    ScheduleTaskListener(AbstractTaskPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        panel.submitTask();
    }
}
