/*
 * Builds a dialog whose content is a maximized copy of a StatsChartView. The title names the
 * selected field set and either the single node or the node count. initStyle copies the owner,
 * builds the copy over the owner's nodes and copies the timeline cursor.
 */
package unnamed;

/**
 * Dialog showing an enlarged copy of a statistics chart.
 */
final class ChartCloneTask extends Dialog {
    private StatsChartView owner;

    public ChartCloneTask(final StatsChartView owner) {
        super(owner.selectedFieldSet.getNodeName() + " for " + ((owner.getNodes().size() == 1) ? owner.getNodes().get(0).getNodeName() : (owner.getNodes().size() + " devices")));
        this.owner = owner;
    }

    @Override
    protected final void initStyle() {
        super.initStyle();
        final StatsChartView duplicate = owner.copy();
        duplicate.setMaximized(true);
        duplicate.setTimeOffset(this.owner.plot.getTimeline().getLength());
        final GridBagProps props = this.addWithResult(duplicate);
        props.ipadX = 3;
        props.fill = 3;
        // setMaximized and setTimeOffset must come before buildChart, which reads them to add the
        // Close row and to reuse the owner's time width.
        duplicate.buildChart(this.owner.getNodes());
        final TimeScale timeline = this.owner.plot.getTimeline();
        duplicate.plot.getTimeline().setCursor(timeline.getCursor());
    }
}
