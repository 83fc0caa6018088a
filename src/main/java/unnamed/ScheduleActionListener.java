/*
 * Calls submitTask on the configure handler when the Schedule... button fires.
 */
package unnamed;

final class ScheduleActionListener implements ActionListener2 {
    private ConfigureTaskHandler controller;

    ScheduleActionListener(ConfigureTaskHandler handler) {
        this.controller = handler;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        this.controller.submitTask();
    }
}
