/*
 * Search box for a NodePickerDialog that selects matching devices in the owner's list, searching a
 * copy of the current client's devices. Submit selects the first match; onCleared and
 * onFocusGained step to the next or previous match after the focused device, and fall back to a
 * first-match search when the focus is not a device.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

final class DeviceSearchBox extends SearchBox {
	private NodePickerDialog owner;

	DeviceSearchBox(NodePickerDialog z, boolean b, boolean b2) {
		super(true, false);
		owner = z;
	}

	@Override
	public final void onSubmit() {
		owner.list.clearSelected();
		
		final Device marchNode;
		if ((marchNode = selectFirstMatch(MainController.getCurrentClient().copyDevices())) != null) {
			// The selection was cleared above, so a search with no match leaves nothing selected
			// and the rows are not reset.
			owner.list.setSelected(marchNode);
			owner.list.resetRows();
		}
	}
	
	@Override
	public final void onCleared() {
		final Node obj;
		if ((obj = (Node)owner.list.getFocus()) != null && obj instanceof Device) {
			final Device marchNode;
			if ((marchNode = findNextMatch(MainController.getCurrentClient().copyDevices(), (Device)obj)) != null) {
				owner.list.setSelected(marchNode);
				owner.list.resetRows();
			}
			return;
		}
		onSubmit();
	}
	@Override
	public final void onFocusGained() {
		final Node obj;
		if ((obj = (Node)owner.list.getFocus()) != null && obj instanceof Device) {
			final Device marchNode;
			if ((marchNode = findPreviousMatch(MainController.getCurrentClient().copyDevices(), (Device)obj)) != null) {
				owner.list.setSelected(marchNode);
				owner.list.resetRows();
			}
			return;
		}
		onSubmit();
	}
}
