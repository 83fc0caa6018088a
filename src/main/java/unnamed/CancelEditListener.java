/*
 * Sends the Cancel button shown while a single node is edited to cancelEdit, which closes the
 * dialog or discards the nodes.
 */
package unnamed;

final class CancelEditListener implements ActionListener2 {
	private TaskEditorBase owner;

	CancelEditListener(TaskEditorBase owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		owner.cancelEdit();
	}
}
