/*
 * Passes the OK button's action to the dialog's confirm, which validates, notifies the listener
 * and closes the dialog.
 */
package unnamed;

final class FormDialogOkListener implements ActionListener2 {

	private FormDialog dialog;

	FormDialogOkListener(final FormDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onAction(final ActionEvent2 e) {
		this.dialog.confirm();
	}

}
