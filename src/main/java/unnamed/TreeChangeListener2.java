/*
 * Model listener that keeps a DeviceEventsView current: adding or reparenting a device calls
 * updateEvents(false), and event notifications call updateEvents(true).
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

final class TreeChangeListener2 extends ModelListenerAdapter {

	TreeChangeListener2(DeviceEventsView view1) {
		view = view1;
	}

	@Override
	public final void onNodeAdded(Node node, int deltaIndex) {
		// Nodes that are not devices are ignored; the flag reaches only treeModel.reload.
		if (node instanceof Device)
			view.updateEvents(false);
	}

	@Override
	public final void onNodeReparented(Node node, int deltaIndex) {
		if (node instanceof Device)
			view.updateEvents(false);
	}

	@Override
	public final void onTreeEvent(TreeListener treeListener) {
		if (treeListener instanceof Event)
			view.updateEvents(true);
	}
	
	private DeviceEventsView view;
}
