/*
 * Opens the destination picker when the editor's endpoint button is pressed.
 */
package unnamed;

final class SpeedTestDestinationListener implements ActionListener2 {
	private SpeedTestEditor editor;

	SpeedTestDestinationListener(SpeedTestEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void onAction(ActionEvent2 event) {
		editor.rebuildPanel();
	}
}
