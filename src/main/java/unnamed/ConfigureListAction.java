package unnamed;

import java.util.List;

final class ConfigureListAction implements ActionListener2 {
	private MainController owner;
	private List items;

	ConfigureListAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.configureDevices(items);
	}
}
