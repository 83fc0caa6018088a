/*
 * On action, adds the owner's details panel to its layout panel, then switches the owner's loading
 * state on.
 */
package unnamed;

final class RefreshViewListener implements ActionListener2 {
	private MainController owner;
	
	RefreshViewListener(MainController controller) {
		owner = controller;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent) {
		owner.layoutPanel.addPanel(owner.detailsPanel);
		owner.setLoading(true);
	}
}
