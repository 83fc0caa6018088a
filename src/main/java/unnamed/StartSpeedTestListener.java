/*
 * Sends the Start Speed Test button to the editor's startTask.
 */
package unnamed;

final class StartSpeedTestListener implements ActionListener2 {
	private SpeedTestEditor editor;

	StartSpeedTestListener(SpeedTestEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		editor.startTask();
	}
}
