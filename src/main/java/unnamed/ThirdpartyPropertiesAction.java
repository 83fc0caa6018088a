package unnamed;

import java.util.List;

final class ThirdpartyPropertiesAction implements ActionListener2 {
	private MainController owner;
	private List items;

	ThirdpartyPropertiesAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.showPropertiesDialog(items);
	}
}
