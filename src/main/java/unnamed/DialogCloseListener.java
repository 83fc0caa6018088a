package unnamed;

/**
 * Dialog action listener for close buttons.
 */
final class DialogCloseListener implements ActionListener2 {

	/**
	 * Target dialog.
	 */
	private Dialog dialog;

	/**
	 * Create a listener that closes the dialog.
	 * @param dialog Dialog to close
	 */
	DialogCloseListener(Dialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Closes the dialog without notifying any action listener.
	 */
	@Override
	public final void onAction(ActionEvent2 event) {
		dialog.close();
	}
}
