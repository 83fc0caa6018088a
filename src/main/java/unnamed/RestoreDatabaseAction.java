/*
 * Warns that restoring shuts the server down and must be followed by a manual start; only Continue
 * reaches RestoreDatabaseConfirm.
 */
package unnamed;

final class RestoreDatabaseAction implements ActionListener2
{
	final BackupsPanel owner;
	
	RestoreDatabaseAction(BackupsPanel owner) 
	{
		this.owner = owner;
	}

	@Override
	public final void onAction(ActionEvent2 e) 
	{
		Dialog.showConfirmation("Restoring database will shut down the server.\nNOTE: Server will have to be started manually.", 
				"Continue", "Cancel", owner, new RestoreDatabaseConfirm(this));
	}
}
