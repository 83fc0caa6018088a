/*
 * Button action that moves the panel's focused item one place down.
 */
package unnamed;

final class MoveDownAction implements ActionListener2 {
	private ItemListPanel panel;

	MoveDownAction(ItemListPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		panel.moveItem(false);
	}
}
