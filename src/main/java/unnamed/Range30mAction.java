/*
 * 30m tab: sets the chart window to 1800 through setInterval.
 */
package unnamed;

final class Range30mAction implements ActionListener2 
{
	private ChartTimeRangePanel owner;
	
	Range30mAction(ChartTimeRangePanel owner) 
	{
		this.owner = owner;
	}

	@Override
	public final void onAction(ActionEvent2 e) 
	{
		owner.setInterval(1800);
	}
}
