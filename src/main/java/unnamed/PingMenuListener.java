/*
 * Starts the owning ping panel's task when its Ping button fires.
 */
package unnamed;

final class PingMenuListener implements ActionListener2 {
  private PingTaskPanel ppl;

  PingMenuListener(PingTaskPanel ppl) {
    this.ppl = ppl;
  }

  @Override
  public final void onAction(ActionEvent2 e) {
    ppl.startTask();
  }
}
