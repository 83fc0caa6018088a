package unnamed;

/**
 * Closes the dialog; attached by finish.
 */
final class CloseListener implements ActionListener2 {
	private TaskProgressDialog dialog;

	CloseListener(TaskProgressDialog td) {
		dialog = td;
	}
	@Override
	public final void onAction(ActionEvent2 n) {
		dialog.close();
	}
}
