package unnamed;

import java.util.List;

final class TagConfigMenuAction implements ActionListener2 {
	private MainController owner;
	private List items;

	TagConfigMenuAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.tagConfigurations(items);
	}
}
