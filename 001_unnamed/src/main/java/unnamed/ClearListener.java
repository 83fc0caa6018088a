package unnamed;

/**
 * Button action that clears the dialog's contents.
 */
final class ClearListener implements Listener {

	private DevicesGroupDialog target;

	ClearListener(DevicesGroupDialog target) {
		this.target = target;
	}

	@Override
	public final void onAction(Event ev) {
		target.clear();
	}
}
