/*
 * Closes the owning insert dialog with result code 2 when the 'Add to' button for the dialog's
 * node fires.
 */
package unnamed;

final class AddToNodeListener implements ActionListener2 {
    private InsertNodeDialog dialog;

    AddToNodeListener(InsertNodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        dialog.closeWith(2);
    }
}
