/*
 * Copies the duration combo's selected integer into the task's pingCount each time the selection
 * changes.
 */
package unnamed;

final class PingIntervalListener implements ActionListener2 {
  private ComboBox durationCombo;
  private PingTaskPanel ppl;

  PingIntervalListener(PingTaskPanel ppl, ComboBox durationCombo) {
    this.ppl = ppl;
    this.durationCombo = durationCombo;
  }

  @Override
  public final void onAction(ActionEvent2 e) {
    ppl.task.pingCount = durationCombo.getSelectedInteger();
  }
}
