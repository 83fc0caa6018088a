package unnamed;

import java.util.List;

final class RestoreTagAction implements ActionListener2 {
	private MainController owner;
	private List items;

	RestoreTagAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.restoreFromTag(items);
	}
}
