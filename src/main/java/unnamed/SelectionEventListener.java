/*
 * Passes the firing selection model to the manager so its selection is pushed to the other
 * registered models.
 */
package unnamed;

final class SelectionEventListener implements ActionListener2 {

	private SelectionManager manager;

	SelectionEventListener(SelectionManager selectionManager) {
		this.manager = selectionManager;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		manager.notifySelectionChanged((SelectionModel) event.source);
	}
}
