package unnamed;

import java.util.List;

final class SpeedTestMenuAction implements ActionListener2 {
	private MainController owner;
	private List items;

	SpeedTestMenuAction(MainController controller, List list) {
		owner = controller;
		items = list;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.runSpeedTest(items, false);
	}
}
