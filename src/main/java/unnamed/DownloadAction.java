/*
 * Context-menu action that starts saving the selected configuration backups.
 */
package unnamed;

final class DownloadAction implements ActionListener2 {

	DownloadAction(DeviceEventsView view1) {
		view = view1;
	}

	@Override
	public final void onAction(ActionEvent2 actionEvent2) {
		view.saveConfigurations();
	}
	
	private DeviceEventsView view;
}
