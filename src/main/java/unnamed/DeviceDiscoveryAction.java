/*
 * Opens the discovery settings page through the control panel's owner when clicked.
 */
package unnamed;

final class DeviceDiscoveryAction implements ActionListener2
{
	private ControlPanel panel;
	
	DeviceDiscoveryAction(ControlPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(ActionEvent2 e)
	{
		panel.owner.openPage(DiscoverySettingsPage.class, 1, panel.owner);
	}
}
