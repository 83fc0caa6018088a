/*
 * Records events into time-aligned segments and writes them through a TimeSegmentStore.
 * onTreeEvent adds each live event to the node returned by findNode, which enqueues the previous
 * node when time moves into a new bucket; persist saves an enqueued NodeEntry via the store. start
 * must run first, since it loads the latest node and registers the listener. decodeMap serves
 * filtered event queries from the current node or from the dao.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DayEventsSource extends BatchWriter2 implements TimeSeriesSink {

	public String dayKey = "day_events";
	public EventDao dao;

	public TimeSegmentStore store;

	public DayEventsSource(AirControlServer config) {
		super(config);
	}

	@Override
	public final synchronized void start() {
		super.start();

		stopped = false;

		this.store.loadLatest();

		this.target.addLocalListener(this);
	}

	@Override
	public final void flush() {
		enqueue(this.store.getLatest());

		seek(5000);
	}

	/**
	 * Unregistering first means no event reaches the latest node after it is queued; once stopped
	 * is set, addItem and onTreeEvent return at once.
	 */
	@Override
	public final synchronized void stopAndFlush() {
		this.target.removeListener(this);

		enqueue(this.store.getLatest());

		stopped = true;

		super.shutdown();
	}

	@Override
	public final void reset() {
		this.store.dropTable();
	}

	@Override
	public final synchronized void addItem(int creationTime, ScaleInfo spec, EventsSegment eventRecord) {
		if (stopped)
			return;

		// A creationTime of 0 takes the start from the first event's time, aligned by spec; with
		// no events the start stays 0.
		int segmentStart = creationTime;
		if (creationTime == 0) {
			List<Event> entries = eventRecord.getEvents();
			if (entries != null && !entries.isEmpty())
				segmentStart = spec.align(entries.get(0).time);
		}
		NodeEntry entry = TimeSegmentStore.createNode(segmentStart, spec);
		entry.eventData = eventRecord;

		enqueue(entry);
	}

	@Override
	public final List<TreeItem> getEntries() {
		List<TreeItem> oe = new ArrayList<TreeItem>();
		EventsSegment er = ((NodeEntry) this.store.getLatest()).eventData;
		oe.add(er);
		return oe;
	}

	/**
	 * Reads the request as repeated pairs of an int event type id and a long last-event time whose
	 * high int is its chunk. A nonzero time in a chunk other than today's aligned day is deferred;
	 * otherwise the type is filtered from the current node. Deferred types go to one dao call, and
	 * every deferred id is applied to each returned record.
	 */
	@Override
	public final Map<String, TreeItem> decodeMap(byte[] bytes) {
		ByteBuffer2 b = new ByteBuffer2(bytes);

		Map<String, TreeItem> r = new HashMap<String, TreeItem>();
		FieldRequest req = new FieldRequest(this.dayKey);

		int time = Clock.now();
		while (b.hasRemaining()) {
			int eventTypeId = b.readInt();
			long lastEventTime = b.readLong();

			int chunkId = SharedUtils.highInt(lastEventTime);
			if (lastEventTime != 0 && EventStore.DAYS.align(time) != chunkId) {
				req.fieldIds.add(eventTypeId);
				req.pendingKeys.add(chunkId);
			} else {
				NodeEntry e = findNode(this.store, time);
				collectEvents(Collections.singletonList(eventTypeId), e, r);
			}
		}

		if (!req.pendingKeys.isEmpty()) {
			List<NodeEntry> records = this.dao.listEvents(req);
			for (NodeEntry e : records)
				collectEvents(req.fieldIds, e, r);
		}

		return r;
	}

	@Override
	public final Iterator<EventsSegment> iterator() {
		return new DayEventIterator(this);
	}

	/**
	 * Keeps the latest node if its position equals spec.align(time); otherwise enqueues it and
	 * installs a fresh empty node for the new bucket as the store's latest.
	 */
	private NodeEntry findNode(TimeSegmentStore store, int time) {
		NodeEntry current = (NodeEntry) store.getLatest();
		ScaleInfo spec = current.spec;
		int bucket = spec.align(time);
		if (current.position != bucket) {
			enqueue(current);

			current = TimeSegmentStore.createNode(bucket, spec);
			store.setLatest(current);
		}
		return current;
	}

	/**
	 * The copy keeps the original bounds and scale but only events whose devId is listed; it is
	 * stored under the decimal string of combineInts(scaleId, position), so a later call for the
	 * same node replaces the entry.
	 */
	private static void collectEvents(Collection<Integer> eventIds, NodeEntry e, Map<String, TreeItem> o) {
		if (e == null)
			return;

		EventsSegment er = e.eventData;

		EventsSegment r = new EventsSegment();
		r.x = er.x;
		r.y = er.y;
		r.scaleId = er.scaleId;
		for (Event entry : er.getEvents()) {
			if (eventIds.contains(entry.devId))
				r.addEvent(entry);
		}

		o.put(Long.valueOf(SharedUtils.combineInts(e.spec.scaleId, e.position)).toString(), r);
	}

	@Override
	public final synchronized void onTreeEvent(TreeListener evt) {
		if (!(evt instanceof Event) || this.stopped)
			return;

		Event e = (Event) evt;

		if (!stopped) {
			int time = Clock.now();

			NodeEntry current = findNode(store, time);
			EventsSegment currentEvents = current.eventData;

			currentEvents.addEvent(e);
		}

		// A status change that starts monitoring also stamps the event's time as the device's
		// lastTcpHeartbeatTime, when that node exists.
		if (evt instanceof StatusChangeEvent) {
			StatusChangeEvent ev = (StatusChangeEvent) evt;

			if (ev.isMonitoringStarted()) {
				HardwareItem device = (Device) this.target.getNode(ev.devId);
				if (device != null) {

					int time = ((Event) evt).time;

					device.lastTcpHeartbeatTime = time;
				}
			}
		}
	}

	@Override
	public final void persist(Object t) {
		NodeEntry e = (NodeEntry) t;
		this.store.saveRecord(e);
	}

}
