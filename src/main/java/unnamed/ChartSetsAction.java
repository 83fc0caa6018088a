/*
 * Opens the chart sets view through the control panel's owner when clicked.
 */
package unnamed;

final class ChartSetsAction implements ActionListener2
{
	private ControlPanel panel;
	
	ChartSetsAction(ControlPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onAction(ActionEvent2 e)
	{
		panel.owner.openPage(ChartSetsView.class, 1, panel.owner);
	}
}
