package unnamed;

import java.util.List;

final class CopyDetailsAction implements ActionListener2 {
	private MainController owner;
	private List items;

	CopyDetailsAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.showCopyFieldsDialog(items, false);
	}
}
