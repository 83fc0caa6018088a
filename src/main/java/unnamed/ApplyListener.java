/*
 * Forwards the tree list's attach callback to the panel's onSaved hook.
 */
package unnamed;

final class ApplyListener extends NoOpListener {
	private ItemListPanel panel;

	ApplyListener(ItemListPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onAttach(TreeList list, Object entry) {
		panel.onSaved();
	}
}
