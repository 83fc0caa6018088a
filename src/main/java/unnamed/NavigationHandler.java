/*
 * Search box that moves the tree model's selection among the current client's devices. Submit acts
 * only while tab index 1 is selected. Focus gain and clearing step backward and forward from the
 * focused device through findPreviousMatch and findNextMatch, and fall back to a submit when no
 * device is focused.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

final class NavigationHandler extends SearchBox {
	private MainController owner;

	NavigationHandler(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onSubmit() {
		if (owner.tabs.getSelectedIndex() != 1)
			return;

		Device selectedDevice = selectFirstMatch(MainController.getCurrentClient ().copyDevices());

		if (selectedDevice != null)
			owner.getTreeModel().selectNode(selectedDevice);
	}

	@Override
	public final void onFocusGained() {
		Node currentNode = (Node) owner.getTreeModel().getFocus();
		// instanceof is false for null as well; a non-device focus falls back to onSubmit, which
		// still requires tab 1.
		if (currentNode == null || !(currentNode instanceof Device))
			onSubmit();
		else {
			// This path does not check the selected tab.
			Device sel = findPreviousMatch(MainController.getCurrentClient ().copyDevices(), (Device) currentNode);
			if (sel != null)
				owner.getTreeModel().selectNode(sel);
		}
	}

	@Override
	public final void onCleared() {
		Node currentNode = (Node) owner.getTreeModel().getFocus();
		if (currentNode == null || !(currentNode instanceof Device))
			onSubmit();
		else {
			Device sel = findNextMatch(MainController.getCurrentClient ().copyDevices(), (Device) currentNode);
			if (sel != null)
				owner.getTreeModel().selectNode(sel);
		}
	}
}
