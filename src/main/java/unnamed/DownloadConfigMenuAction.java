package unnamed;

import java.util.List;

final class DownloadConfigMenuAction implements ActionListener2 {
	private MainController owner;
	private List items;

	DownloadConfigMenuAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.saveConfigBackups(items);
	}
}
