/*
 * Starts the owning reconnect panel's task when its Reconnect button fires.
 */
package unnamed;

final class ReconnectActionListener implements ActionListener2 {
  private ReconnectTaskPanel rpl;

  ReconnectActionListener(ReconnectTaskPanel rpl) {
    this.rpl = rpl;
  }

  @Override
  public final void onAction(ActionEvent2 e) {
    rpl.startTask();
  }
}
