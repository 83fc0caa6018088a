package unnamed;

/**
 * Shows the outcome of the backup call in the panel toolbar.
 */
final class BackupDoneTask implements Runnable
{
	private BackupTask parent;
	private String message;
	
	BackupDoneTask(BackupTask task, String response)
	{
		this.parent = task;
		this.message = response;
	}
	
	@Override
	public final void run()
	{
		String text = BackupMessages.getMessage(message);
		// Only the exact response "backup_created_message" counts as success. Any other response
		// is shown as a failure.
		parent.owner.panel.toolbar.setStatus(text, "backup_created_message".equals(message) ? StatusKind.SUCCESS : StatusKind.FAILURE);
		// The button is enabled again whether the backup succeeded or failed.
		parent.target.setDisabled(false);
		parent.owner.panel.invalidate();
	}
}
