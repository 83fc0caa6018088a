/*
 * StatsTracker backend that keeps statistics in a file-backed store and flushes it in the
 * background. start initialises from the file path, launches a StatsSyncThread that calls flush2
 * until stopped is set, and registers as a listener; stopAndFlush unregisters, sets stopped and
 * flushes once more.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class StatsDbSync extends StatsTracker implements StorageBackend {

	/**
	 * Read by StatsSyncThread to end its loop.
	 */
	boolean stopped = false;

	private String filePath;

	public StatsDbSync(String fileName, AbstractServerModel model) {
		super(model);

		this.compacting = true;

		this.filePath = fileName;
	}

	@Override
	public final void start() {
		initialize(filePath);
		stopped = false;

		new Thread(new StatsSyncThread(this)).start();

		handler.addLocalListener(this);
	}

	@Override
	public final void stopAndFlush() {
		handler.removeListener(this);

		stopped = true;

		flush();
	}

	public final void flush2() {
		for (DbSegment device : caches.values())
			syncDevice(device);
	}

	@Override
	public final void remove(FieldSegment fsn) {
		addHeartbeat(fsn);
	}

	@Override
	public final void reset() {
	}

	@Override
	public final void applyRange(int serial, int kind, FieldStatsSet fstats) {
	}

	@Override
	public final void seek(int index) {
	}

	@Override
	public final Iterator<StatsSource> iterate(ScaleInfo spec) {
		DbSegment ds = caches.get(spec.scaleId);
		return new FieldSegmentLoader(this, ds, false);
	}

	@Override
	public final List<TimedChannelGroup> decode(byte[] bytes, boolean filterFields) {
		throw new UnsupportedOperationException("fetchRequestedSegments(byte[] segRequests) not implemented");
	}

	/**
	 * Recurses along next before flushing, so a chain is flushed from its tail back to its head,
	 * with recursion as deep as the chain is long.
	 */
	private void syncDevice(DbSegment current) {
		if (current == null)
			return;

		syncDevice(current.next);

		current.store.flush();
	}

}
