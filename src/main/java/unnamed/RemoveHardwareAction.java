package unnamed;

import java.util.List;

final class RemoveHardwareAction implements ActionListener2 {
	private MainController owner;
	private List items;

	RemoveHardwareAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		MainController.confirmRemoveThirdparty(owner, items);
	}
}
