/*
 * Opens the firmware list page through the control panel's owner when clicked.
 */
package unnamed;

final class FirmwaresAction implements ActionListener2
{
	private ControlPanel panel;
	
	FirmwaresAction(ControlPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(ActionEvent2 e)
	{
		panel.owner.openPage(FirmwareListPage.class, 1, panel.owner);
	}
}
