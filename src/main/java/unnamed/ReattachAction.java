package unnamed;

import java.util.List;

final class ReattachAction implements ActionListener2 {
	private MainController owner;
	private List items;

	ReattachAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.moveUnplacedDevices(items);
	}
}
