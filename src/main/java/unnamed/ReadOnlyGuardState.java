/*
 * Column edit guard that allows editing unless the panel is read only, and refreshes the panel
 * after each change.
 */
package unnamed;

final class ReadOnlyGuardState extends StateGuard {
	private ItemListPanel panel;

	ReadOnlyGuardState(ItemListPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void notifyChanged() {
		panel.refreshAll();
	}

	@Override
	public final boolean useEditor() {
		return !panel.readOnly;
	}
}
