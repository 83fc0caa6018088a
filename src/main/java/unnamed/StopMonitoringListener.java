/*
 * "Stop monitoring" button handler; it runs the panel's startTask, which validates, commits and
 * switches task mode off.
 */
package unnamed;

final class StopMonitoringListener implements ActionListener2 {
    private UnmanageTaskPanel panel;

    StopMonitoringListener(UnmanageTaskPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        panel.startTask();
    }
}
