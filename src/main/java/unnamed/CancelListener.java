/*
 * Closes the copy-fields dialog without copying anything when Cancel is pressed.
 */
package unnamed;

final class CancelListener implements ActionListener2
{
  private CopyFieldsDialog dialog;

  CancelListener(CopyFieldsDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onAction(ActionEvent2 event)
  {
    this.dialog.close();
  }
}
