package unnamed;

/**
 * Rebuilds the device toolbar when the groups section closes.
 */
final class TreeSelectListener2 implements ActionListener2 {
	private MainController owner;

	TreeSelectListener2(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		if (!((AccordionSection) actionEvent.source).isExpanded()) {
			owner.updateLiveToolbar();
		}
	}
}
