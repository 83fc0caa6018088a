package unnamed;

/**
 * Button action that refreshes the dialog's contents.
 */
final class RefreshListener4 implements Listener {

	private DevicesGroupDialog target;

	RefreshListener4(DevicesGroupDialog target) {
		this.target = target;
	}

	@Override
	public final void onAction(Event ev) {
		target.refresh();
	}

}
