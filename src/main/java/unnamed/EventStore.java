/*
 * In-memory store of device events grouped into day-long segments, which also tracks per device
 * which scale/time ranges have been requested. markEvents queues new ranges in each device's
 * bucket, and flush serializes the queued ones as devId/key pairs and passes the handler's decoded
 * result to a SegmentLoader. storeSegments files loaded segments into their scale lists and marks
 * them as known for online devices. decodeMap turns a devId/key byte stream into per-device
 * segment copies, and onTreeEvent appends live events to the segment covering their time. Mutating
 * methods synchronize on the store.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EventStore extends SegmentStore {

	/**
	 * The single scale; 86400 is the number of seconds in a day.
	 */
	public static final ScaleInfo DAYS = new ScaleInfo(0, "days", 86400);

	static private ScaleInfo[] periods = { DAYS };

	/**
	 * Buckets keyed by devId, created on first use by getBucket.
	 */
	private Map<Integer, EventBucket> buckets = new HashMap<Integer, EventBucket>();

	@Override
	public final ScaleInfo[] getScales() {
		return periods;
	}

	@Override
	public final TreeItem createSegment() {
		return new EventsSegment();
	}

	@Override
	public final boolean isDiskBacked() {
		return false;
	}

	private EventBucket getBucket(int devId) {
		EventBucket res = buckets.get(devId);
		if (res == null) {
			res = new EventBucket();
			buckets.put(devId, res);
		}
		return res;
	}

	/**
	 * Scale and time are packed into one long. A range already in known is skipped, so a range is
	 * queued in changed only the first time it is seen for that device.
	 */
	public final synchronized void markEvents(int time, int scale,
			Collection<Integer> devIds) {
		long timeRange = SharedUtils.combineInts(scale, time);
		for (Integer devId : devIds) {
			EventBucket eb = getBucket(devId);
			if (!eb.known.contains(timeRange)) {
				eb.known.add(timeRange);
				eb.changed.add(timeRange);
			}
		}
	}

	public final synchronized void storeSegments(
			List<TreeItem> readCachesForRange) {
		for (TreeItem l1 : readCachesForRange) {
			// On entry scaleId holds a scale key; it is replaced by that scale's id before the
			// segment is stored.
			SegmentList scale = segmentLists.get(l1.scaleId);
			l1.scaleId = scale.scale.scaleId;
			scale.segments.add(l1);
		}

		// This pass runs after the first one, so each l.scaleId already holds the scale id rather
		// than the lookup key.
		for (Device d : handler.getOnlineDevices()) {
			for (TreeItem l : readCachesForRange) {
				EventBucket eb = getBucket(d.id);
				eb.known.add(SharedUtils.combineInts(l.scaleId, l.x));
			}
		}

		// Each segment is linked to the one after it as its parent, then applyChange is called on
		// it with the next segment's list.
		TreeItem lastSegment = null;
		for (TreeItem l1 : readCachesForRange) {
			SegmentList scale = segmentLists.get(l1.scaleId);

			if (lastSegment != null) {
				lastSegment.parent = l1;
				lastSegment.applyChange(scale);
			}

			lastSegment = l1;
		}
	}

	/**
	 * Each queued range is written as an int devId followed by the long key, 12 bytes per entry.
	 * changed is then cleared so the next flush sends only newer ranges. If nothing was written
	 * (limit 0), the loader is not called.
	 */
	public final synchronized void flush(SegmentLoader save) {
		List pending = new ArrayList();
		ByteBuffer2 buf = new ByteBuffer2();
		for (Integer key : buckets.keySet()) {
			int devId = key;
			EventBucket w = buckets.get(devId);
			if (!w.changed.isEmpty()) {
				for (Long timeRange : w.changed) {
					buf.writeInt(devId);
					buf.writeLong(timeRange.longValue());
				}
				w.changed.clear();
			}
		}

		pending.clear();
		if (buf.limit > 0) {
			save.load(this, handler.decodeStats(buf.toByteArray()));
		}
	}

	public final Map<String, TreeItem> decodeMap(byte[] bb) {
		ByteBuffer2 bbb = new ByteBuffer2(bb);
		Map map = new HashMap();
		while (bbb.hasRemaining()) {
			int devId = bbb.readInt();
			long time = bbb.readLong();
			// The low half of the key is taken as the scale id and the high half as the segment
			// start time.
			int scaleId = SharedUtils.lowInt(time);
			int segmTime = SharedUtils.highInt(time);

			SegmentList scale = getList((EventStore.DAYS));
			EventsSegment es1 = (EventsSegment) scale.findSegment(segmTime);
			// If the DAYS list lacks this segment, its chunk is read from the cache for the scale
			// id. A missing chunk skips the entry; otherwise a segment spanning one segmentLength
			// is filled from the chunk and added to the list.
			if (es1 == null) {
				DbSegment cache = caches.get(scaleId);
				byte[] cacheData = cache.readChunk(segmTime);
				if (cacheData == null)
					continue;
				es1 = new EventsSegment();
				es1.x = segmTime;
				es1.scaleId = scaleId;
				es1.y = (es1.x + findScale(es1.scaleId).segmentLength);
				es1.readFields(new ByteBuffer2(cacheData));
				scale.addSegment(es1);
			}
			// A new segment with the same bounds receives only this device's events, leaving the
			// shared segment unfiltered. The result is keyed by the decimal string of the whole
			// key.
			EventsSegment es = new EventsSegment();
			es.x = es1.x;
			es.y = es1.y;
			es.scaleId = es1.scaleId;
			for (Event e : es1.getEvents()){
				if (e.devId == devId) {
					es.addEvent(e);
				}
			}
			map.put(Long.valueOf(time).toString(), es);
		}
		return map;
	}

	@Override
	public synchronized void onTreeEvent(TreeListener le) {
		if (le instanceof Event) {
			Event e = (Event) le;

			// lastChange is stamped before the age check, so it moves even when the event is
			// rejected.
			lastChange = System.currentTimeMillis();
			boolean processed = false;

			SegmentList scale = getList((EventStore.DAYS));
			TreeItem liveSegment = scale.lastSegment();

			// Events older than the start of the newest segment are logged and dropped. For
			// example, if the live segment starts at 86400, an event at 86399 is rejected, while
			// one at 86400 or later goes to the segment from getOrCreateSegment.
			if ((liveSegment != null) && (e.time < liveSegment.x)) {
				this.log(new StringBuilder().append("WARNING:: cannot handle past event ").append(e.getClass()).append(" time ").append(e.time).append(" liveSegmTime ").append(liveSegment.x).toString());
			} else {
				EventsSegment ls;
				(ls = (EventsSegment) scale.getOrCreateSegment(e.time)).addEvent(e);

				processed = true;
			}

			// Only a stored status change from 1 to 2 sets the device's lastTcpHeartbeatTime to
			// the event time.
			if (processed) {
				if ((e instanceof StatusChangeEvent)) {
					StatusChangeEvent sce = (StatusChangeEvent) e;
					if (sce.isMonitoringStarted()) {
						Device n = (Device) this.handler.getNode(sce.devId);
						if (n != null) {
							n.lastTcpHeartbeatTime = e.time;
						}
					}
				}
			}
		}
	}

}
