/*
 * Loads received segment bytes into its tracker, then resets the main controller's charts on the
 * root panel.
 */
package unnamed;

final class SegmentsReceivedTask implements Runnable {

	private byte[] segmentData;
	private MemoryStatsTracker owner;

	SegmentsReceivedTask(MemoryStatsTracker _this, byte[] data) {
		this.owner = _this;
		this.segmentData = data;
	}

	@Override
	public final void run() {
		owner.loadSegments(segmentData);
		MainController.getInstance().resetCharts(MainController.getInstance().getRootPanel());
	}
}
