package unnamed;

/**
 * Cell button that takes its tab out of the switcher.
 */
final class CloseAction implements ActionListener2 {
	private TabSwitcher owner;
	private Widget tab;

	CloseAction(TabSwitcher owner, Widget tab) {
		this.owner = owner;
		this.tab = tab;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		if (owner.activeTab == tab) {
			owner.setActive(null);
		}
		if (owner.getDefaultTab() == tab) {
			owner.setDefaultTab(null);
		}
		owner.remove(tab);
		if (owner.listener != null) {
			owner.listener.onSceneRemoved(tab);
		}
		owner.relayout();
	}
}
