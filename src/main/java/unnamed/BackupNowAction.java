/*
 * Starts a backup. It rebuilds the backups panel layout with the status banner placed between the
 * tree and the action toolbar, then refreshes the actions and disables the pressed button. Finally
 * it shows a pending status message and runs a BackupTask on a new thread.
 */
package unnamed;

final class BackupNowAction implements ActionListener2 {
    
	final BackupsPanel panel;

	BackupNowAction(BackupsPanel backupsPanel) {
		panel = backupsPanel;
	}

	@Override
	public void onAction(ActionEvent2 actionEvent) {
		// Children are cleared before being re-added so that the banner gets its own row without
		// duplicating the other views.
		panel.children.clear();
		GridBagProps gridBagProps = panel.addWithResult(panel.backupsView);
		gridBagProps.fill = 3;
		gridBagProps.ipadX = 3;
		gridBagProps = panel.addWithResult(panel.toolbar);
		gridBagProps.newRow = true;
		gridBagProps.insetBottom = 5;
		gridBagProps.insetRight = 5;
		gridBagProps.ipadX = 1;
		gridBagProps.fill = 1;
		gridBagProps = panel.addWithResult(panel.panel2);
		gridBagProps.newRow = true;
		gridBagProps.fill = 1;
		gridBagProps.ipadX = 1;
		panel.refreshActions();
		// The event source must be a Button2 or the cast fails. It is handed to the task together
		// with this action.
		Button2 button = (Button2) actionEvent.source;
		button.setDisabled(true);
		
		String statusMessage = BackupMessages.getMessage("creating_backup_message");
		panel.toolbar.setStatus(statusMessage, StatusKind.PENDING);
		new Thread(new BackupTask(this, button)).start();
	}
}
