/*
 * Runs applySettings on OK; its result is ignored, since the dialog shows its own errors.
 */
package unnamed;

final class SshSettingsOkHandler implements ActionListener2 {
  private SshSettingsDialog dialog;

  SshSettingsOkHandler(SshSettingsDialog dialog) {
    this.dialog = dialog;
  }
  @Override
  public final void onAction(ActionEvent2 event) {
    dialog.applySettings();
  }
}
