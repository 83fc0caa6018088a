/*
 * Chart plot for StatsChartPanel. Event type 26 toggles the owner between maximized and restored
 * and is consumed; other events go to the base chart. Drawing adds the owner's overlay on top of
 * the chart, and each layout clears the owner's eventsByDevice map.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

final class PlotSetup extends ChartPanel {

	private boolean onlyOneDevice;
	private Device soleDevice;

	private StatsChartPanel owner;

	PlotSetup(StatsChartPanel source, boolean onlyOne, Device node) {
		owner = source;
		onlyOneDevice = onlyOne;
		soleDevice = node;
	}

	@Override
	public final boolean handleEvent(BaseEvent ev) {
		if (ev.eventType == 26) {
			if (!owner.maximized) {
				owner.maximizePlot();
			} else {
				owner.restore();
			}
			return true;
		} else {
			return super.handleEvent(ev);
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		super.draw(canvas);
		owner.drawOverlay(canvas, onlyOneDevice, soleDevice);
	}

	@Override
	public final void layout(Canvas canvas) {
		super.layout(canvas);
		owner.eventsByDevice.clear();
	}
}
