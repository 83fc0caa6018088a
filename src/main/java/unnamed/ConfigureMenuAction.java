package unnamed;

import java.util.List;

final class ConfigureMenuAction implements ActionListener2 {
	private MainController owner;
	private List items;

	ConfigureMenuAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.configureDevices(items);
	}
}
