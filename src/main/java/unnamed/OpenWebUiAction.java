package unnamed;

import java.util.List;

final class OpenWebUiAction implements ActionListener2 {
	private MainController owner;
	private List items;

	OpenWebUiAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.openWebUi(items);
	}
}
