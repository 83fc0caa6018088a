/*
 * StatsTracker kept only in memory: saveSegment stores nothing, each processed segment goes
 * straight to the heartbeat handler, and received segment bytes are posted as a task that loads
 * them and resets charts. The constructor registers the tracker as a listener and creates the
 * per-device map that request tracking needs.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public final class MemoryStatsTracker extends StatsTracker implements VersionedListener{

	
	public MemoryStatsTracker(ClientSession handler) {
		super(handler);
		initSegmentLists();
		handler.registerListener(this);
		segmentsByDevice = new HashMap<Integer, DeviceStats>();
	}


	public static void stop() {
	}

	@Override
	public final List<TreeItem> getEntries() {
		throw new RuntimeException("getEntries() is not applicable to MemoryStatsTracker");
	}

	@Override
	public synchronized final void saveSegment(TreeItem segment, boolean discreet, long time) {
		// do nothing
	}

	@Override
	public final void process(FieldSegment ts) {
		addHeartbeat(ts);
	}


	@Override
	public final void onDeviceSegmentsReceived(byte[] data) {
		ClientSession handler = ((ClientSession) getHandler());
		handler.baseSettings.post(new SegmentsReceivedTask(this, data), true);
	}

	@Override
	public final void flush2() {
		flushPending();
	}
}
