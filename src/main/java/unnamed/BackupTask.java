/*
 * Asks the client session for the backup status and posts a BackupDoneTask with the response back
 * through the owning panel.
 */
package unnamed;

final class BackupTask implements Runnable
{
	final BackupNowAction owner;
	final Button2 target;

	BackupTask(BackupNowAction action, Button2 target)
	{
		this.owner = action;
		this.target = target;
	}

	@Override
	public final void run()
	{
		ClientSession sess = MainController.getInstance().getClient();
		String res = sess.getBackupStatus();
		owner.panel.postRunnable(new BackupDoneTask(this, res));
	}
}
