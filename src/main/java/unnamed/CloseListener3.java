/*
 * Sends the Close button of a read-only single-node editor to cancelEdit, which closes the dialog
 * or discards the nodes.
 */
package unnamed;

final class CloseListener3 implements ActionListener2 {
	private TaskEditorBase owner;

	CloseListener3(TaskEditorBase owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		owner.cancelEdit();
	}
}
