/*
 * Day tab: sets the chart window to 86400 through setInterval.
 */
package unnamed;

final class RangeDayAction implements ActionListener2 
{
	private ChartTimeRangePanel owner;
	
	RangeDayAction(ChartTimeRangePanel owner) 
	{
		this.owner = owner;
	}

	@Override
	public final void onAction(ActionEvent2 e) 
	{
		owner.setInterval(86400);
	}
}
