/*
 * Starts the owning reboot panel's task when its Reboot button fires.
 */
package unnamed;

final class RebootActionListener implements ActionListener2 {
  private RebootTaskPanel rpl;

  RebootActionListener(RebootTaskPanel rpl) {
    this.rpl = rpl;
  }

  @Override
  public final void onAction(ActionEvent2 e) {
    rpl.startTask();
  }
}
