package unnamed;

/**
 * Cell button that maximizes its tab, or goes back to the grid when the tab already is.
 */
final class MaximizeAction implements ActionListener2 {
	private TabSwitcher owner;
	private Widget tab;

	MaximizeAction(TabSwitcher owner, Widget tab) {
		this.owner = owner;
		this.tab = tab;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		owner.setActive(owner.activeTab == tab ? null : tab);
		owner.relayout();
	}
}
