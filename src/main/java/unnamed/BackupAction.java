/*
 * Opens the backups page through the control panel's owner when its button fires.
 */
package unnamed;

final class BackupAction implements ActionListener2
{
	private ControlPanel panel;
	
	BackupAction(ControlPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(ActionEvent2 e)
	{
		panel.owner.openPage(BackupsPanel.class, 1, panel.owner);
	}
}
