package unnamed;

/**
 * Button action; it calls start, the same as StartListener.
 */
final class RestartListener implements Listener {

	private DevicesGroupDialog target;

	RestartListener(DevicesGroupDialog target) {
		this.target = target;
	}

	@Override
	public final void onAction(Event ev) {
		target.start();
	}
}
