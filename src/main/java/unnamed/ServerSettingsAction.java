/*
 * Opens the server settings panel through the control panel's owner when clicked.
 */
package unnamed;

final class ServerSettingsAction implements ActionListener2
{
	private ControlPanel panel;
	
	ServerSettingsAction(ControlPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(ActionEvent2 e)
	{
		panel.owner.openPage(ServerSettingsPanel.class, 1, panel.owner);
	}
}
