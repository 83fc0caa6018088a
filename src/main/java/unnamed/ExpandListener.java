package unnamed;

/**
 * Makes the topology tree the navigation tree when its section opens.
 */
final class ExpandListener implements ActionListener2 {
	private MainController owner;

	ExpandListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		if (((AccordionSection) actionEvent.source).isExpanded()) {
			owner.setTreeWatcher(owner.topologyTree);
		}
	}
}
