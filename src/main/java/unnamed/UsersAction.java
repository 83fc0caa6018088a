/*
 * Opens the user list dialog through the control panel's owner when clicked.
 */
package unnamed;

final class UsersAction implements ActionListener2
{
	private ControlPanel panel;
	
	UsersAction(ControlPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(ActionEvent2 e)
	{
		panel.owner.openPage(UserListDialog.class, 1, panel.owner);
	}
}
