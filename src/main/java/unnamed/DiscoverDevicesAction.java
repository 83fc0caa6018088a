package unnamed;

import com.alvavia.lib.tree.Node;
import com.alvavia.ac.model.nodes.PlaceableNode;

final class DiscoverDevicesAction implements ActionListener2 {
	private MainController owner;
	private Node node;

	DiscoverDevicesAction(MainController controller, Node node) {
		owner = controller;
		this.node = node;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.discoverDevices((PlaceableNode) node, false);
	}
}
