/*
 * Opens the SMTP settings page through the control panel's owner when clicked.
 */
package unnamed;

final class MailServerAction implements ActionListener2
{
	private ControlPanel panel;
	
	MailServerAction(ControlPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(ActionEvent2 e)
	{
		panel.owner.openPage(SmtpSettingsPage.class, 1, panel.owner);
	}
}
