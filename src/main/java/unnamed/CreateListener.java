/*
 * Sends the Create button to saveChanges, which validates, inserts the new node and registers a
 * NodeSavedListener.
 */
package unnamed;

final class CreateListener implements ActionListener2 {
	private TaskEditorBase owner;

	CreateListener(TaskEditorBase owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		owner.saveChanges();
	}
}
