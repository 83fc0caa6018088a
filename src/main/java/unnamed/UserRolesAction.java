/*
 * Opens the roles panel through the control panel's owner when clicked.
 */
package unnamed;

final class UserRolesAction implements ActionListener2
{
	private ControlPanel panel;
	
	UserRolesAction(ControlPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(ActionEvent2 e)
	{
		panel.owner.openPage(RolesPanel.class, 1, panel.owner);
	}
}
