package unnamed;

/**
 * Toggles between selecting every row of the list panel and clearing its selection.
 */
final class ToggleSelectAllAction implements ActionListener2 {
	private MainController owner;

	ToggleSelectAllAction(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		owner.listPanel.getTreeView().toggleSelectAll();
	}
}
