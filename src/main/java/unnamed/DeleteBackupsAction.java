/*
 * Asks for confirmation before removing backups; only the Yes path reaches DeleteBackupsConfirm.
 */
package unnamed;

final class DeleteBackupsAction implements ActionListener2 
{
	final BackupsPanel owner;

	DeleteBackupsAction(BackupsPanel panel) 
	{
		this.owner = panel;
	}

	@Override
	public synchronized final void onAction(ActionEvent2 e) 
	{
		Dialog.showConfirmation("Remove selected backup(s) ?", "Yes", "No", owner, new DeleteBackupsConfirm(this));
	}
}
