/*
 * Opens the server diagnostic page through the control panel's owner when clicked.
 */
package unnamed;

final class ServerInfoAction implements ActionListener2
{
	private ControlPanel panel;
	
	ServerInfoAction(ControlPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(ActionEvent2 e)
	{
		panel.owner.openPage(ServerDiagnosticPage.class, 1, panel.owner);
	}
}
