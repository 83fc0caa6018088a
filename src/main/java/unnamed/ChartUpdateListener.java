/*
 * Chart plugin that re-picks the matching range tab on every chart or timeline change; a timeline
 * change also moves the slider to the new zoom.
 */
package unnamed;

final class ChartUpdateListener implements ChartPlugin
{
	private ChartTimeRangePanel owner;
	
	ChartUpdateListener(ChartTimeRangePanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onChartChanged(ChartPanel source) 
	{
		owner.selectRangeButton();
	}

	@Override
	public final void onTimelineChanged(TimeScale timeline, ChartPanel source, boolean horizontal) 
	{
		owner.selectRangeButton();
		float zoom = timeline.getZoomLevel();
		owner.setProgress(zoom);
		owner.invalidate();
	}
}
