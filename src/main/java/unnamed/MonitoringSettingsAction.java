/*
 * Opens the reporting settings page through the control panel's owner when clicked.
 */
package unnamed;

final class MonitoringSettingsAction implements ActionListener2
{
	private ControlPanel panel;
	
	MonitoringSettingsAction(ControlPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(ActionEvent2 e)
	{
		panel.owner.openPage(ReportingSettingsPage.class, 1, panel.owner);
	}
}
