/*
 * Sends the Cancel button shown for a new root node to the editor's cancelEdit, which closes the
 * dialog or discards the nodes.
 */
package unnamed;

final class CancelCreateListener implements ActionListener2 {
	private TaskEditorBase owner;

	CancelCreateListener(TaskEditorBase owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		owner.cancelEdit();
	}
}
