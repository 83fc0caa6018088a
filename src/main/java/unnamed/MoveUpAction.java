/*
 * Button action that moves the panel's focused item one place up.
 */
package unnamed;

final class MoveUpAction implements ActionListener2 {
	private ItemListPanel panel;

	MoveUpAction(ItemListPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		panel.moveItem(true);
	}
}
