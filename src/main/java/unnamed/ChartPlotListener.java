/*
 * Plugin that keeps the shared StatsChartView.timeScale at the chart's current timeline length and
 * pauses time scrolling on chart changes and zoom changes.
 */
package unnamed;

final class ChartPlotListener implements ChartPlugin {
    private StatsChartView owner;

    ChartPlotListener(StatsChartView statsChartView) {
        this.owner = statsChartView;
    }

    @Override
    public final void onChartChanged(final ChartPanel chart) {
        StatsChartView.timeScale = chart.getTimeline().getLength();
        this.owner.pauseForZoom();
    }

    @Override
    public final void onTimelineChanged(final TimeScale timeline, final ChartPanel chart, final boolean zoomChanged) {
        StatsChartView.timeScale = chart.getTimeline().getLength();
        // Every timeline change saves the zoom level under the view's key prefix, and buildChart
        // reads it back.
        MainController.getInstance().setUserProperty(this.owner.keyPrefix + "cp_zm", chart.getTimeline().getZoomLevel());
        if (zoomChanged) {
            this.owner.pauseForZoom();
        }
    }
}
