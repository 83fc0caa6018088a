/*
 * Copies the slider's value into the chart as its zoom, then notifies the chart's plugins of the
 * change.
 */
package unnamed;

final class ChartRangeApplyAction implements ActionListener2 
{
	private ChartTimeRangePanel owner;
	
	ChartRangeApplyAction(ChartTimeRangePanel owner) 
	{
		this.owner = owner;
	}

	@Override
	public final void onAction(ActionEvent2 e) 
	{
		float zoom = owner.chart.getValue();
		owner.source.setZoom(zoom);
		owner.source.notifyPlugins();
	}
}
