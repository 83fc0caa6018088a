/*
 * When the owner's list view has a selected node, makes that node the selected item and refreshes
 * the whole list; otherwise does nothing.
 */
package unnamed;

final class SaveListener implements ActionListener2 {
	private MainController owner;
	
	SaveListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		if (owner.listView.getSelectedNode() != null) {
			owner.listView.setSelectedItem((Object) owner.listView.getSelectedNode());
			owner.listView.refreshAll();
		}
	}
}
