/*
 * Toggles selection of every row in the page's tree from the context menu.
 */
package unnamed;

final class SelectAllAction2 implements ActionListener2 {
	private BaseNodeListPage page;

	SelectAllAction2(BaseNodeListPage page) {
		this.page = page;
	}

	@Override
	public final void onAction(ActionEvent2 ignored) {
		this.page.tree.toggleSelectAll();
	}
}
