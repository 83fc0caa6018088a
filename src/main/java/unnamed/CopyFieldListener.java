/*
 * Tied to one field's button, it copies just that field's values for the dialog's devices; a
 * single-field copy has no header line.
 */
package unnamed;

final class CopyFieldListener implements ActionListener2
{
  private String field;
  private CopyFieldsDialog dialog;

  CopyFieldListener(CopyFieldsDialog dialog, String field)
  {
    this.dialog = dialog;
    this.field = field;
  }

  @Override
  public final void onAction(ActionEvent2 event)
  {
    this.dialog.copyToClipboard(new String[] { this.field });
  }
}
