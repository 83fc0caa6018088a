/*
 * On each attach, snapshots and notifies the selection's listeners first, then recomputes its
 * device group.
 */
package unnamed;

final class GroupRefreshListener extends NoOpListener {

	private DeviceGroupSelection group;

	GroupRefreshListener(DeviceGroupSelection deviceGroupSelection) {
		this.group = deviceGroupSelection;
	}

	@Override
	public final void onAttach(TreeList caller, Object added) {
		group.fireChanged();
		group.findDeviceGroup();
	}
}
