/*
 * Sends the editor's Apply button to applyEdit, which validates the edit, saves it and ends
 * editing.
 */
package unnamed;

final class ApplyListener3 implements ActionListener2 {
	private TaskEditorBase owner;

	ApplyListener3(TaskEditorBase owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		owner.applyEdit();
	}
}
