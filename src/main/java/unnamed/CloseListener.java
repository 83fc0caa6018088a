/*
 * Closes the progress dialog it was built with when its action fires.
 */
package unnamed;

final class CloseListener implements ActionListener2 {
	private ProgressDialog dialog;

	CloseListener(ProgressDialog td) {
		dialog = td;
	}
	@Override
	public final void onAction(ActionEvent2 n) {
		dialog.close();
	}
}
