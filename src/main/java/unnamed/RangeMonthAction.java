/*
 * Month tab: sets the chart window to 2592000 through setInterval.
 */
package unnamed;

final class RangeMonthAction implements ActionListener2 
{
	private ChartTimeRangePanel owner;
	
	RangeMonthAction(ChartTimeRangePanel owner) 
	{
		this.owner = owner;
	}

	@Override
	public final void onAction(ActionEvent2 e) 
	{
		owner.setInterval(2592000);
	}
}
