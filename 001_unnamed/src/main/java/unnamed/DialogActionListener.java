package unnamed;

/**
 * Forwards an action to a listener and then closes the dialog.
 */
final class DialogActionListener implements Listener {

	/**
	 * Target listener.
	 */
	private Listener listener;

	/**
	 * Target dialog.
	 */
	private Dialog dialog;

	/**
	 * Listener that actually notifies about an action.
	 * @param listener Action listener
	 * @param dialog Dialog to close
	 */
	DialogActionListener(Listener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	/**
	 * The listener runs first, then the dialog closes, even if the listener already closed it.
	 */
	@Override
	public final void onAction(Event event) {
		listener.onAction(event);
		dialog.close();
	}
}
