/*
 * Button action that asks the panel to add a new item of the class given at construction.
 */
package unnamed;

final class AddItemAction implements ActionListener2 {
	private Class itemClass;
	private ItemListPanel panel;

	AddItemAction(ItemListPanel panel, Class itemClass) {
		this.panel = panel;
		this.itemClass = itemClass;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		panel.addItemOfClass(itemClass);
	}
}
