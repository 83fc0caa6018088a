/*
 * Marks the SSH dialog changed, then asks whether to move the selected devices to the ignored
 * folder; Yes flags them through ClearChangedHandler.
 */
package unnamed;

final class IgnoreConfirmHandler implements ActionListener2 {
  private SshSettingsDialog dialog;

  IgnoreConfirmHandler(SshSettingsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onAction(ActionEvent2 event) {
    SshSettingsDialog current;
    (current = dialog).changed = true;
    Dialog.showConfirmation("Are you sure you want to move selected device(s) to 'Ignored devices' folder?",
        "Yes", "No", current, new ClearChangedHandler(current));
  }
}
