/*
 * Any action event starts the editor's task; the event's contents are ignored.
 */
package unnamed;

final class RefreshOnEvent implements ActionListener2 {

	private UploadAndEditEditor target;

	RefreshOnEvent(UploadAndEditEditor uploadAndEditEditor) {
		this.target = uploadAndEditEditor;
	}

	@Override
	public final void onAction(ActionEvent2 ignored) {
		target.startTask();
	}
}
