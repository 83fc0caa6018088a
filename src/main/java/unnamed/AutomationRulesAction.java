/*
 * Opens the rules page through the control panel's owner when the Automation Rules button fires.
 */
package unnamed;

final class AutomationRulesAction implements ActionListener2
{
	private ControlPanel panel;
	
	AutomationRulesAction(ControlPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(ActionEvent2 e)
	{
		panel.owner.openPage(RulesPanel.class, 1, panel.owner);
	}
}
