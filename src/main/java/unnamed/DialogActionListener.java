package unnamed;

/**
 * Forwards an action to a listener and then closes the dialog.
 */
final class DialogActionListener implements ActionListener2 {

	/**
	 * Target listener.
	 */
	private ActionListener2 listener;

	/**
	 * Target dialog.
	 */
	private Dialog dialog;

	/**
	 * Listener that actually notifies about an action.
	 * @param listener Action listener
	 * @param dialog Dialog to close
	 */
	DialogActionListener(ActionListener2 listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	/**
	 * The listener runs first, then the dialog closes, even if the listener already closed it.
	 */
	@Override
	public final void onAction(ActionEvent2 event) {
		listener.onAction(event);
		dialog.close();
	}
}
