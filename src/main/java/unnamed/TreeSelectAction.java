package unnamed;

/**
 * Makes the groups tree the navigation tree when its section opens.
 */
final class TreeSelectAction implements ActionListener2 {
	private MainController owner;

	TreeSelectAction(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		if (((AccordionSection) actionEvent.source).isExpanded()) {
			owner.setTreeWatcher(owner.groupTree);
		}
	}
}
