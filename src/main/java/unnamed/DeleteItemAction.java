/*
 * Button action that removes the panel's focused item through removeItem.
 */
package unnamed;

final class DeleteItemAction implements ActionListener2 {
	private ItemListPanel panel;

	DeleteItemAction(ItemListPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		panel.removeItem();
	}
}
