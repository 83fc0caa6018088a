/*
 * Button callback that makes the monitoring editor start its task.
 */
package unnamed;

final class StartMonitoringListener implements ActionListener2 {
	private ManageTaskEditor editor;	
	StartMonitoringListener(ManageTaskEditor w) {
		editor = w;
	}
	
	@Override
	public final void onAction(final ActionEvent2 ne) {
		editor.startTask();
	}
}
