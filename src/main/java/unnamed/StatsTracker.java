/*
 * Keeps per-device FieldStatsSet segments for the seconds, minutes and hours scales, filled from
 * heartbeats through a StatsFieldHandler. queryRange reads one field's values for a time range and
 * queues (device id, segment key) requests in pendingChanges for gaps or missing devices.
 * flushPending hands those requests to the handler's restoreState. encode answers such a request
 * list with segment bytes taken from the live last segment or from disk chunks through
 * segmentCache, and loadSegments reads those answers back into segments. A segment key holds the
 * scale id in its low int and the segment start time in its high int.
 */
package unnamed;

import com.alvavia.ac.statstracker.TaggedField;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps per-device statistics segments for several time scales and collects
 * requests for segments that are missing.
 */
public abstract class StatsTracker extends SegmentStore {

	/**
	 * Cap on segmentCache entries.
	 */
	public static int MAX_CACHED_SEGMENTS = 100;
	public static final ScaleInfo SECONDS_SCALE = new ScaleInfo(TimeScale2.SECONDS.scaleId, "seconds", 2 * 60 * 60);
	/**
	 * Each coarser scale names the next finer scale as its child: minutes over seconds, hours over
	 * minutes.
	 */
	public static final ScaleInfo MINUTES_SCALE = new ScaleInfo(TimeScale2.MINUTES.scaleId, 60 * 5, SECONDS_SCALE, "minutes", 4 * 60 * 60);
	public static final ScaleInfo HOURS_SCALE = new ScaleInfo(TimeScale2.HOURS.scaleId, 60 * 30, MINUTES_SCALE, "hours", 24 * 60 * 60);
	private static ScaleInfo[] scales = new ScaleInfo[] { SECONDS_SCALE, MINUTES_SCALE, HOURS_SCALE };
	/**
	 * Per-device request bookkeeping; requestSegments and loadSegments need it set, which
	 * MemoryStatsTracker does.
	 */
	Map<Integer, DeviceStats> segmentsByDevice;
	private StatsFieldHandler heartbeatHandler;
	private ByteBuffer2 pendingChanges = new ByteBuffer2();
	/**
	 * Disk chunks by segment key, each indexed by device.
	 */
	private Map<Long, SegmentData> segmentCache = new LruSegmentCache(this);

	public StatsTracker(AbstractServerModel handler) {
		this.handler = handler;

                // scales is static, so clearing the hours scale's child here affects every
                // tracker.
                scales[2].child = null;

		heartbeatHandler = new StatsFieldHandler(this, handler);
	}

	@Override
	public final ScaleInfo[] getScales() {
		return scales;
	}

	@Override
	public final TreeItem createSegment() {
		return new StatsSegment();
	}

	@Override
	public final boolean isDiskBacked() {
		return AirControlServer.enableSchedule;
	}

	private static void addSegmentKey(Map<Integer, Set<Long>> segsByDevice, int deviceId, long segmentKey) {
		Set<Long> keys = segsByDevice.get(deviceId);
		if (keys == null) {
			keys = new HashSet<Long>();
			segsByDevice.put(deviceId, keys);
		}
		keys.add(segmentKey);
	}

	/**
	 * Input records are (int device id, long key); each output record is (int device id, long key,
	 * int length, bytes). The local map records keys already written per device, so a repeated key
	 * in one request list is written once.
	 */
	public final synchronized byte[] encode(byte[] data) {

		ByteBuffer2 input = new ByteBuffer2(data);

		ByteBuffer2 output = new ByteBuffer2();

		Map<Integer, Set<Long>> segmentsByDevice = new HashMap<Integer, Set<Long>>();

		while (input.hasRemaining()) {
			int deviceId = input.readInt();

			long segmentKey = input.readLong();

			// key 0 requests the last segment of every scale
			if (segmentKey == 0) {

				// Key 0 writes each scale's current last segment and records its key, so a later
				// explicit request for it is skipped.
				for (ScaleInfo time : scales) {

					SegmentList list = this.segmentLists.get(time.scaleId);

					TreeItem last = null;
					synchronized (this) {

						last = (StatsSegment) list.lastSegment();
					}
					if (last != null) {
						// The key packs the scaleId into the low int and the start time into the
						// high int.
						long key = SharedUtils.combineInts(last.scaleId,
								last.x);
						writeSegment(deviceId, key, output);
						addSegmentKey(segmentsByDevice, deviceId, key);

					} else {
						this.log("\n\n--- WARNING:: no last segment found for device " + deviceId + " scale " + time.scaleId + "--- \n\n");
					}

				}
			} else {

				Set<Long> keys = segmentsByDevice.get(deviceId);
				if (keys == null || !keys.contains(segmentKey)) {

					writeSegment(deviceId, segmentKey, output);
					addSegmentKey(segmentsByDevice, deviceId, segmentKey);

				}
			}
		}
		return output.toByteArray();
	}

	/**
	 * If the key's time matches the scale's live last segment, the device's set is serialized
	 * directly; otherwise the bytes come from the cached disk chunk. Nothing is written when the
	 * device has no data in either place.
	 */
	private void writeSegment(int deviceId, long segmentKey,
			ByteBuffer2 output) {

		int scaleId = SharedUtils.lowInt(segmentKey);
		int time = SharedUtils.highInt(segmentKey);

		synchronized (this) {

			SegmentList list = this.segmentLists.get(scaleId);
			StatsSegment last = (StatsSegment) list.lastSegment();
            // check if it is last segment
			if (last != null && last.x == time) {

				FieldStatsSet devStats = last.getDevice(deviceId);

				if (devStats == null) {
					return;
				}
				output.writeInt(deviceId);

				output.writeLong(segmentKey);

				// saving length
				output.writeZeroInt();
				// Same length-slot patch as StatsSegment.onResult.
				int offset2 = output.limit;

				devStats.onResult(output, true);
				// length
				int fieldLenght = output.limit - offset2;
				output.writeIntAt(fieldLenght, offset2 - 4);

				return;
			}
		}
		synchronized (this.segmentCache) {

			SegmentData cache = segmentCache.get(segmentKey);

			if (cache == null) {
				// On a cache miss the chunk is read from the scale's DbSegment and indexed by
				// device. Example: after the version byte and the 2-byte count, the first device's
				// id sits at 3, its length at 7, and its data at offset 11, which is packed with
				// the length.
				DbSegment seg = caches.get(scaleId);
				byte[] chunk = seg.readChunk(time);
				if (chunk == null) {
					return;
				}
				cache = new SegmentData();
				cache.data = chunk;
				ByteBuffer2 input2 = new ByteBuffer2(cache.data);
				input2.readUnsignedByte();
				int deviceCount = input2.readUnsignedShort();

				for (int k = 0; k != deviceCount; ++k) {
					int devId = input2.readInt();

					int dataLength = input2.readInt();
					cache.segmentOffsets.put(devId,
							SharedUtils.combineInts(input2.position, dataLength));
					input2.skip(dataLength);

				}
				segmentCache.put(segmentKey, cache);
			}

			// The cached bytes are copied out in the same record layout as the live path.
			Long lengthKey = cache.segmentOffsets.get(deviceId);
			if (lengthKey != null) {
				int off = SharedUtils.lowInt(lengthKey);
				int len = SharedUtils.highInt(lengthKey);
				output.writeInt(deviceId);
				output.writeLong(segmentKey);
				// length
				output.writeInt(len);
				output.writeRange(cache.data, off, len);
			}
		}
	}

	/**
	 * Reads records produced by encode and places each device's decoded set into the scale's
	 * segment at the key's time. decode returns the position after the set, which becomes the next
	 * read position.
	 */
	public final void loadSegments(byte[] data) {

		ByteBuffer2 input = new ByteBuffer2(data);
		Set<Integer> dirtyDevices = null;

		while (input.hasRemaining()) {
			int deviceId = input.readInt();

			long segmentKey = input.readLong();
			int length = input.readInt();

			int scaleId = SharedUtils.lowInt(segmentKey);
			int time = SharedUtils.highInt(segmentKey);

			SegmentList list = this.segmentLists.get(scaleId);

			StatsSegment segment = (StatsSegment) list
					.getOrCreateSegment(time);

			FieldStatsSet existingStats = segment.getDevice(deviceId);

			if (existingStats != null) {

				existingStats = new FieldStatsSet(input.data, input.position, length);
				existingStats.scale = list.scale;
				int next = existingStats.decode();
				input.position = next;
			} else {
				FieldStatsSet devStats = new FieldStatsSet(input.data, input.position, length);
				devStats.scale = list.scale;
				int next = devStats.decode();
				input.position = next;
				segment.devices.put(deviceId, devStats);
			}
			// Assumes requestSegments has already made this device's entry; setting dirty only
			// once keeps each device in the relink pass below at most once.
			DeviceStats dev = segmentsByDevice.get(deviceId);
			if (!dev.dirty) {
				dev.dirty = true;
				if (dirtyDevices == null) {
					dirtyDevices = new HashSet<Integer>();
				}
				dirtyDevices.add(deviceId);
			}
		}
		if (dirtyDevices != null) {

			for (Integer deviceId : dirtyDevices) {

				for (ScaleInfo scale : scales) {

					SegmentList list = this.segmentLists.get(scale.scaleId);
					StatsSegment seg = (StatsSegment) list.lastSegment();
					// The newest segment of each scale is linked to the coarser list for each
					// newly dirty device, skipping scales with no coarser list.
					if (seg != null && list.coarser != null) {
						seg.loadDevice(list.coarser, deviceId);
					}
				}
			}
		}
	}

	@Override
	public synchronized void onHeartbeatsReceived(DeviceRecordBuffer records) {
		this.setLastChange(System.currentTimeMillis());
		final List<FieldSegment> list = records.getRecords();
		for (final FieldSegment segment : list) {
			addHeartbeat(segment);
		}
	}

	public final synchronized void addHeartbeat(FieldSegment ts) {
		heartbeatHandler.onMessage(ts);
	}

	@Override
	public final DbSegment createCache(ScaleInfo device) {
		return new DbSegment(device, "lib/db/ac_stats_", null);
	}

	/**
	 * A device's first request also queues key 0, which asks for every scale's last segment. Keys
	 * are then queued for each segment start from align(x) up to, but not including, align(y) plus
	 * one segment, skipping keys already recorded. Example: with length 300, align(x) 900 and
	 * align(y) 1500, keys for 900, 1200 and 1500 are queued.
	 */
	private void requestSegments(int deviceId, int x, int y, ScaleInfo timeScale) {

		DeviceStats dev = segmentsByDevice.get(deviceId);

		if (dev == null) {
			dev = new DeviceStats();
			segmentsByDevice.put(deviceId, dev);
			pendingChanges.writeInt(deviceId);

			pendingChanges.writeLong(0);

		}
		int p1 = timeScale.align(x);
		int p2 = timeScale.align(y) + timeScale.segmentLength;

		if (p1 > p2) {
			this.log("\n\n >>>OOOOPS wrong segments range: " + p1 + " - " + p2 + " scale "
					+ timeScale.scaleId + " \n\n");
			// An inverted range falls back to a single segment.
			p2 = p1 + timeScale.segmentLength;
		}

		while (p1 < p2) {
			long segmentKey = SharedUtils.combineInts(timeScale.scaleId,
					p1);
			if (!dev.timestamps.contains(segmentKey)) {
				pendingChanges.writeInt(deviceId);
				pendingChanges.writeLong(segmentKey);
				dev.timestamps.add(segmentKey);
			}
			// go to next segment
			p1 += timeScale.segmentLength;
		}

	}

	public final synchronized void flushPending() {

		if (pendingChanges.remaining() == 0) {
			return; // nothing to flush
		}
		this.handler.restoreState(pendingChanges.toByteArray());
		// Resetting limit and position lets the buffer be reused for the next batch.
		pendingChanges.limit = 0;
		pendingChanges.position = 0;
	}

	public final synchronized CommandBuffer queryRange(int deviceId, int fieldId, int x, int y,
			ScaleInfo scale) {
		SegmentList siblings = this.getList(scale);

		int index = siblings.indexOfSegment(x, y);

		// With no segment for the range, the whole range is requested and an empty result is
		// returned.
		if (index == -1) {
			// no segment for the range yet, request it
			requestSegments(deviceId, x, y, scale);
			return new CommandBuffer();
		}

		CommandBuffer out = new CommandBuffer();
		// i is the start the next segment should have; it begins one segment before the aligned x,
		// so a segment found at align(x) is treated as following a gap.
		int i = scale.align(x) - scale.segmentLength;
		int lastIndex = 0;
		while (index != siblings.segments.size()) {

			TreeItem item = siblings.segments.get(index);
			++index;
			boolean overlap = BackupAddedEvent
					.isRangeOverlapping(x, y, item.x, item.y);
			if (item.x != i) {
				if (overlap) {
					requestSegments(deviceId, i, item.x, scale);
				} else {
					// For a non-overlapping segment after a gap, the request covers at least one
					// segment and reaches y.
					int at = Math.max(i + scale.segmentLength, y);
					requestSegments(deviceId, i, at, scale);
				}
			}
			// The walk stops at the first segment that does not overlap the range.
			i = item.y;

			if (!overlap) {
				break;
			}
			StatsSegment segment = (StatsSegment) item;

			FieldStatsSet devStats = segment.getDevice(deviceId);

			if (devStats == null) {
				ScaleInfo x2 = findScale(item.scaleId);

				// A segment without this device is requested again for the device, and the walk
				// moves on.
				requestSegments(deviceId, item.x, item.y, x2);
				continue;
			}
			FieldStats fstats = devStats.getField(fieldId);

			if (fstats == null) {
				continue;
			}

			TaggedField field = fstats.field;
			SubUnitFormatter sub = field.units;

			ByteBuffer2 storage = fstats.getReader();
			// each block: size, start time, step, then the values
			while (storage.position < storage.limit) {
				int valueSize = fstats.field.sizeBytes;
				int headerStart = storage.position;
				int size = storage.readUnsignedShort();
				int start = storage.readInt();
				int step = storage.readUnsignedShort();
				// size counts the 8 header bytes; for example, size 20 with 4-byte values gives 3
				// values, at start, start+step and start+2*step.
				int count = ((headerStart + size) - storage.position)
						/ valueSize;

				int to = start + ((count - 1) * step);

				int cursor = start;

				boolean overlapUpdate = BackupAddedEvent
						.isRangeOverlapping(cursor, to, x, y);

				if (overlapUpdate) {
					// Only a block's first value can be appended with appendKey, and only if it
					// lies in range and the block starts more than one step after the previous
					// block ended; every other in-range value uses appendFlagged.
					boolean lastbreak = (cursor <= lastIndex + step);
					for (int k = 0; k != count; ++k) {

						// Only samples in [x, y) are emitted; the rest are skipped by their value
						// size.
						if (cursor >= x && cursor < y) {
							int value = storage.readWord(valueSize);

							if (sub.flagged) {
								// Values of flagged units are shifted down by 256.
								value -= 256;
							}

							if (!lastbreak) {
								out.appendKey(cursor, value);
							} else {
								out.appendFlagged(cursor, value);
							}
						} else {
							storage.skip(valueSize);
						}
						cursor += step;
						lastbreak = true;
					}

				} else {
					storage.skip(count * valueSize);
				}
				lastIndex = to;
			}

		}
		// Any uncovered tail from the last segment's end to y is requested.
		if (i < y) {
			requestSegments(deviceId, i, y, scale);
		}
		return out;
	}
}
