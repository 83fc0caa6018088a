/*
 * Starts the owning restore panel's task when its Restore button fires.
 */
package unnamed;

final class RestoreActionListener implements ActionListener2 {
  private RestoreTaskPanel rpl;

  RestoreActionListener(RestoreTaskPanel rpl) {
    this.rpl = rpl;
  }

  @Override
  public final void onAction(ActionEvent2 e) {
    rpl.startTask();
  }
}
