/*
 * Week tab: sets the chart window to 604800 through setInterval.
 */
package unnamed;

final class RangeWeekAction implements ActionListener2 
{
	private ChartTimeRangePanel owner;
	
	RangeWeekAction(ChartTimeRangePanel owner) 
	{
		this.owner = owner;
	}

	@Override
	public final void onAction(ActionEvent2 e) 
	{
		owner.setInterval(604800);
	}
}
