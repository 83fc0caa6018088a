package unnamed;

/**
 * Button action that closes the dialog.
 */
final class CloseListener2 implements Listener {
	
	private DevicesGroupDialog target;

	CloseListener2(DevicesGroupDialog target) {
		this.target = target;
	}

	@Override
	public final void onAction(Event ev) {
		target.close();
	}

}
