package unnamed;

import com.alvavia.lib.tree.Node;
import com.alvavia.ac.model.nodes.PlaceableNode;

final class AddDeviceManuallyAction implements ActionListener2 {
	private MainController owner;
	private Node node;

	AddDeviceManuallyAction(MainController controller, Node node) {
		owner = controller;
		this.node = node;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.addDeviceAt((PlaceableNode) node);
	}
}
