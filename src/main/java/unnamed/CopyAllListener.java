/*
 * Copies every field in CopyFieldsDialog.FIELD_NAMES, for all of the dialog's devices, to the
 * clipboard at once.
 */
package unnamed;

final class CopyAllListener implements ActionListener2
{
  private CopyFieldsDialog dialog;

  CopyAllListener(CopyFieldsDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onAction(ActionEvent2 event)
  {
    this.dialog.copyToClipboard(CopyFieldsDialog.FIELD_NAMES);
  }
}
