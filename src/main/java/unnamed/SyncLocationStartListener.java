/*
 * Sends the sync-location Start button to the editor's startTask.
 */
package unnamed;

final class SyncLocationStartListener implements ActionListener2 {
	private SyncLocationEditor editor;

	SyncLocationStartListener(SyncLocationEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		editor.startTask();
	}
}
