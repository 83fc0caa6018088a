package unnamed;

/**
 * Button action that starts the dialog's operation.
 */
final class StartListener implements Listener {

	private DevicesGroupDialog target;

	StartListener(DevicesGroupDialog target) {
		this.target = target;
	}

	@Override
	public final void onAction(Event ev) {
		target.start();
	}

}
