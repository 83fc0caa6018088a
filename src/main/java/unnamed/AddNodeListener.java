/*
 * Closes the owning insert dialog with result code 1 when the plain 'Add' button fires.
 */
package unnamed;

final class AddNodeListener implements ActionListener2 {
    private InsertNodeDialog dialog;

    AddNodeListener(InsertNodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        dialog.closeWith(1);
    }
}
