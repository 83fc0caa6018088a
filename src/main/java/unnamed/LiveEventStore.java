/*
 * Non-cached event store that answers time-range queries from its DAYS segment list. Both
 * updateTimeDivs and getTimeDivData first mark the requested days as known for the requested
 * devices, then scan the in-memory segments that overlap the range. refresh flushes the newly
 * marked ranges to persister. stop resets the segment lists and registers the store with the
 * handler, after which events arrive through onTreeEvent.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.glwidgets.treelist.TimeDivNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LiveEventStore extends EventStore implements TimeDivBridge {
	public LiveEventStore(AbstractServerModel handler) {
		this.handler = handler;
	}

	public final void stop() {
		initSegmentLists();
		handler.registerListener(this);
	}

	/**
	 * Loader passed to flush by refresh; it must be set whenever refresh has queued ranges to
	 * send.
	 */
	public SegmentLoader persister;

	@Override
	public final void updateTimeDivs(int startTime, int endTime,
			Set<Integer> deviceIds, Map<Integer, List<Event>> res) {
		SegmentList scale = getList((EventStore.DAYS));
		// Steps one segment length at a time from scale.alignTime(startTime) while t is at most
		// endTime, marking each step.
		for (int t = scale.alignTime(startTime); t <= endTime; t += scale.scale.segmentLength) {

			markEvents(t, EventStore.DAYS.scaleId, deviceIds);
		}

		// With exactly one id that resolves to a device, events are matched by comparing ids
		// directly. Otherwise each event's devId is looked up in the set.
		Device singleDevice = deviceIds.size() == 1 ? handler.getDeviceById(deviceIds.iterator().next()) : null;

		int idx = scale.indexOfSegment(startTime, endTime);
		// No segment for the range leaves res unchanged.
		if (idx == -1) {
			return;
		}

		EventsSegment es = (EventsSegment) scale.segments
				.get(idx);

		do {
			List<Event> sl = es.getEvents();
			int eventsSize = sl.size();
			if (singleDevice != null) {

				// The single device's list is put into res even when no event matches.
				List<Event> el = res.get(singleDevice.id);
				if (el == null) {
					el = new ArrayList<Event>();
					res.put(singleDevice.id, el);
				}

				int devId = singleDevice.id;
				for (int i = 0; i != eventsSize; i++) {

					Event e = sl.get(i);
					// Keeps events with startTime <= time < endTime; for 0 to 86400, an event at
					// 86400 is excluded.
					if ((e.devId == devId) && (e.time >= startTime)
							&& (e.time < endTime)) {
						el.add(e);
					}
				}
			} else {

				for (int i = 0; i != eventsSize; i++) {

					Event e = sl.get(i);
					if ((deviceIds.contains(Integer.valueOf(e.devId)))
							&& (e.time >= startTime) && (e.time < endTime)) {
						List<Event> el = res.get(e.devId);
						if (el == null) {
							el = new ArrayList<Event>();
							res.put(e.devId, el);
						}
						el.add(e);
					}
				}
			}

			// Stops after the last segment or at the first segment starting after endTime.
			idx++;
			if (idx == scale.segments.size()) {
				break;
			}

			es = (EventsSegment) scale.segments.get(idx);
		} while (es.x <= endTime);
	}

	/**
	 * When the aligned end falls before endTime, it moves one segment later so the partial last
	 * segment is still marked. For example, if align(90000) yields 86400 with 86400-second days,
	 * alignedEnd becomes 172800 and the day at 86400 is marked.
	 */
	private void markRange(int startTime, int endTime, ScaleInfo s,
			Collection<Integer> deviceIds) {
		startTime = s.align(startTime);
		int alignedEnd = s.align(endTime);
		if (alignedEnd < endTime)
			alignedEnd += s.segmentLength;
		for (int t = startTime; t < alignedEnd; t += s.segmentLength)
			markEvents(t, s.scaleId, deviceIds);
	}

	@Override
	public final List<Event> getTimeDivData(TimeDivNode intv,
			Collection<Integer> deviceIds) {
		SegmentList sl = getList((EventStore.DAYS));
		int startTime = intv.time;
		int endTime = intv.time + intv.interval;
		markRange(startTime, endTime, EventStore.DAYS, deviceIds);
		int insertAt = -1;

		// Searches from the newest segment back to the last one overlapping the range.
		for (int i = sl.segments.size() - 1; i >= 0; i--) {
			TreeItem l2 = sl.segments.get(i);
			if (l2.overlaps(startTime, endTime)) {
				insertAt = i;
				break;
			}
		}

		List<Event> res = new ArrayList();
		if (insertAt != -1) {
			// Walks towards older segments while each ends after startTime, prepending their
			// events to keep segment order. Events here are not filtered by device or time.
			for (int i = insertAt; i >= 0; i--) {
				EventsSegment es = (EventsSegment) sl.segments.get(i);
				if (es.y > startTime) {
					List<Event> el = es.getEvents();
					res.addAll(0, el);
				} else {
					break;
				}
			}

			if (intv.loaded == false) {
				markRange(startTime, endTime, EventStore.DAYS, deviceIds);
			}
		}

		return res;
	}

	@Override
	public final void refresh() {
		flush(persister);
	}

	/**
	 * No cache is created for any scale, so this store keeps segments only in memory.
	 */
	@Override
	public final DbSegment createCache(ScaleInfo scale) {
		return null;
	}

}
