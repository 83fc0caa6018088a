/*
 * Chart panel for one StatsChartView that hands overlay drawing back to the view after the normal
 * chart draw, switches between embedded and maximized view on event type 26, and clears the view's
 * per-device event cache on each layout.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

final class ChartPlot extends ChartPanel {
    private boolean singleUnmonitored;
    private Device device;
    private StatsChartView owner;

    /**
     * device is null unless singleUnmonitored is true, as buildChart passes it, and drawOverlay
     * only reads it in that case.
     */
    ChartPlot(StatsChartView statsChartView, boolean singleUnmonitored, Device device) {
        this.owner = statsChartView;
        this.singleUnmonitored = singleUnmonitored;
        this.device = device;
    }

    @Override
    public final boolean handleEvent(final BaseEvent event) {
        // event type 26 switches between the embedded and the maximized chart
        if (event.eventType == 26) {
            if (!this.owner.maximized) {
                this.owner.maximizePlot();
            }
            else {
                this.owner.restore();
            }
            return true;
        }
        return super.handleEvent(event);
    }

    @Override
    public final void draw(final Canvas canvas) {
        super.draw(canvas);
        // Drawing after super.draw puts markers and messages on top of the series.
        this.owner.drawOverlay(canvas, this.singleUnmonitored, this.device);
    }

    @Override
    public final void layout(final Canvas canvas) {
        super.layout(canvas);
        this.owner.eventsByDevice.clear();
    }
}
