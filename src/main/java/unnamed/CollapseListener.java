package unnamed;

/**
 * Rebuilds the device toolbar when the topology section closes.
 */
final class CollapseListener implements ActionListener2 {
	private MainController owner;

	CollapseListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		if (!((AccordionSection) actionEvent.source).isExpanded()) {
			owner.updateLiveToolbar();
		}
	}
}
