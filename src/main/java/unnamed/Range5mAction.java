/*
 * 5m tab: sets the chart window to 300 through setInterval.
 */
package unnamed;

final class Range5mAction implements ActionListener2 
{
	private ChartTimeRangePanel owner;
	
	Range5mAction(ChartTimeRangePanel owner) 
	{
		this.owner = owner;
	}

	@Override
	public final void onAction(ActionEvent2 e) 
	{
		owner.setInterval(300);
	}
}
