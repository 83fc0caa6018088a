/*
 * Chart plugin that keeps StatsChartView.timeScale at the timeline's length and pauses the owner
 * on zoom. Timeline changes also save the zoom level under the "cp_zm" key that updateNodes reads
 * back.
 */
package unnamed;

final class PlotListener implements ChartPlugin {

	private StatsChartPanel owner;

	PlotListener(StatsChartPanel target) {
		this.owner = target;
	}

	@Override
	public final void onChartChanged(ChartPanel chart) {
		StatsChartView.timeScale = chart.getTimeline().getLength();
		owner.pauseForZoom();
	}

	@Override
	public final void onTimelineChanged(TimeScale timeScale,
			ChartPanel chart, boolean hasZoomChanged) {
		StatsChartView.timeScale = chart.getTimeline().getLength();
		MainController.getInstance().setUserProperty(
				owner.keyPrefix
						+ "cp_zm",
				chart.getTimeline().getZoomLevel());
		if (hasZoomChanged) {
			owner.pauseForZoom();
		}
	}
}
