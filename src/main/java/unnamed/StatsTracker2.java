/*
 * Keeps the current statistics series for three scales in per-scale tables, routes incoming field
 * segments to a channel router, and saves series through persist to the table of their scale.
 * getBucket is the hub: whenever a timestamp aligns to a new segment, it closes the old series'
 * fields, queues that series and installs a fresh one. init must run first, since it creates the
 * stores every other method uses. A stopped flag, set by stopAndFlush and cleared by start, makes
 * remove, applyRange and onHeartbeatsReceived ignore events.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the current statistics series for the seconds, minutes and hours
 * scales and hands finished series over to their tables.
 */
public abstract class StatsTracker2 extends BatchWriter2 implements TreeEventListener, StatsDataProvider, StorageBackend {

    public StatsTracker2(AirControlServer s) {
        super(s);
        this.recorder = new MonitorChannelRouter(s, this);
    }

    /**
     * These are unqualified names; init prefixes them with the schema name, so calling init again
     * would prefix them twice.
     */
    private String secondsTableName = "seconds_statistics";
    private String minutesTableName = "minutes_statistics";
    private String hoursTableName = "hours_statistics";

    public final void init(MigrationContext context) {

        secondsTableName = StoreUtils.joinPath(context.schemaName, secondsTableName);
        minutesTableName = StoreUtils.joinPath(context.schemaName, minutesTableName);
        hoursTableName = StoreUtils.joinPath(context.schemaName, hoursTableName);

        // statsCodec reads older segments from the database when decode meets stale keys.
        this.statsCodec = new StatisticsSegmentLoader(new Database(context.connection.dataSource));

        SqlProvider taskSqlProvider = context.handler;

        this.secondsStore = createStore(StatsTracker.SECONDS_SCALE, secondsTableName, context.connection, taskSqlProvider);
        this.minutesStore = createStore(StatsTracker.MINUTES_SCALE, minutesTableName, context.connection, taskSqlProvider);

        this.hoursStore = createStore(StatsTracker.HOURS_SCALE, hoursTableName, context.connection, taskSqlProvider);

        // Creates each scale's table once all three stores exist.
        trimStores();

    }


    private MonitorChannelRouter recorder;
    private StatsTable<StatsSeries> secondsStore;
    private StatsTable<StatsSeries> minutesStore;
    private StatsTable<StatsSeries> hoursStore;

    private StatisticsSegmentLoader statsCodec;


    /**
     * Latest series are reloaded before the writer starts, and this tracker then listens locally
     * again.
     */
    @Override
    public final synchronized void start() {
        // The flag is cleared and each store's latest series loaded before registration, so the
        // first event already sees them.
        this.stopped = false;
        this.secondsStore.loadLatest();
        this.minutesStore.loadLatest();
        this.hoursStore.loadLatest();
        super.start();
        target.addLocalListener(this);
    }


    @Override
    public final void flush() {
        // The open series of every scale are queued as they are, without being closed or replaced.
        enqueue(this.secondsStore.getLatest());
        enqueue(this.minutesStore.getLatest());
        enqueue(this.hoursStore.getLatest());
        seek(5 * 1000);
    }

    @Override
    public final synchronized void stopAndFlush() {
        // Unregistering first stops new events; stopped is set before shutdown, so any call that
        // still arrives returns early.
        target.removeListener(this);
        enqueue(this.secondsStore.getLatest());
        enqueue(this.minutesStore.getLatest());
        enqueue(this.hoursStore.getLatest());
        this.stopped = true;
        super.shutdown();
    }

    @Override
    public synchronized void onHeartbeatsReceived(DeviceRecordBuffer device) {
        if (this.stopped) {
            return;
        }

        // Each record goes through remove, which also checks stopped.
        for (FieldSegment p : device.getRecords()) {
            remove(p);
        }

    }

    /**
     * Returns three groups in seconds, minutes, hours order, each looked up or created under
     * sortIndex. deviceId is passed as getBucket's timestamp argument, so a call can rotate a
     * scale's series.
     */
    @Override
    public final Collection<FieldStatsSet> getStats(int deviceId, int sortIndex) {

        List<FieldStatsSet> result = new ArrayList<FieldStatsSet>();
        StatsSeries statsSeries;
        statsSeries = this.getBucket(this.secondsStore, deviceId);

        result.add(statsSeries.getOrCreateBucket(sortIndex));

        statsSeries = this.getBucket(this.minutesStore, deviceId);

        result.add(statsSeries.getOrCreateBucket(sortIndex));
        statsSeries = this.getBucket(this.hoursStore, deviceId);

        result.add(statsSeries.getOrCreateBucket(sortIndex));
        return result;
    }

    @Override
    public final synchronized void remove(FieldSegment fieldSegment) {

        if (this.stopped) {
            return;
        }
        this.recorder.onMessage(fieldSegment);
    }

    /**
     * Replaces the group stored under timestamp, in the series of info's scale, with one sharing
     * info's buffers; key is passed to getBucket as its timestamp argument. Scales outside the
     * three cases change nothing.
     */
    @Override
    public final synchronized void applyRange(int key, int timestamp, FieldStatsSet info) {

        if (this.stopped) {
            return;
        }

        ScaleInfo spec = info.scale;

        switch (TimeScale2.fromId(spec.scaleId)) {
            case SECONDS: {
                StatsSeries fieldSeries = this.getBucket(this.secondsStore, key);
                TimedChannelGroup newBucket = fieldSeries.createBucketFrom(timestamp, info);
                fieldSeries.putBucket(timestamp, newBucket);
                break;
            }
            case MINUTES: {
                StatsSeries fieldSeries = this.getBucket(this.minutesStore, key);
                TimedChannelGroup newBucket = fieldSeries.createBucketFrom(timestamp, info);
                fieldSeries.putBucket(timestamp, newBucket);
                break;
            }
            case HOURS: {
                StatsSeries fieldSeries = this.getBucket(this.hoursStore, key);
                TimedChannelGroup newBucket = fieldSeries.createBucketFrom(timestamp, info);
                fieldSeries.putBucket(timestamp, newBucket);
                break;
            }
        }
    }

    @Override
    public final synchronized void reset() {

        // Tables are dropped and then recreated empty by trimStores.
        this.secondsStore.dropTable();
        this.minutesStore.dropTable();
        this.hoursStore.dropTable();
        trimStores();
    }

    /**
     * Re-encodes the groups that decode(data, true) yields. Each becomes lastValue, a long
     * combining scaleId and sortIndex, an int length placeholder, and the payload. With an empty
     * buffer the placeholder sits at byte 12 and pos2 is 16, so a 40-byte payload ends at 56 and
     * 40 is written at 12.
     */
    @Override
    public final synchronized byte[] encode(byte[] data) {
        List<TimedChannelGroup> series = this.decode(data, true);
        ByteBuffer2 rw = new ByteBuffer2();

        for (TimedChannelGroup v : series) {

            int sortIndex = v.sortIndex;
            ScaleInfo spec = v.scale;
            int lastValue = v.lastValue;

            if (v != null) {
                long k = SharedUtils.combineInts(spec.scaleId, sortIndex);
                rw.writeInt(lastValue);
                rw.writeLong(k);
                rw.writeZeroInt();
                int pos2 = rw.limit;
                v.onResult(rw, true);
                // fill in the length placeholder written before the payload
                rw.writeIntAt(rw.limit - pos2, pos2 - 4);
            }
        }
        return rw.toByteArray();
    }

    /**
     * Reads 12-byte records of an int channel and a long key, so 24 bytes give two records. The
     * key's low half selects the scale and its request, and its high half is compared with that
     * scale's alignment of now. A nonzero key naming an unknown scale or another segment is queued
     * for a database load; otherwise in-memory groups are added, all three when full is set, or
     * only the matching scale's group.
     */
    @Override
    public final synchronized List<TimedChannelGroup> decode(byte[] data, boolean full) {

        ByteBuffer2 readBuffer = new ByteBuffer2(data);
        List<TimedChannelGroup> result = new ArrayList<TimedChannelGroup>();
        boolean offline = false;
        Map<Integer, FieldRequest> dbRequests = new HashMap<Integer, FieldRequest>();
        FieldRequest request;

        request = new FieldRequest(this.secondsTableName);
        dbRequests.put(StatsTracker.SECONDS_SCALE.scaleId, request);
        request = new FieldRequest(this.minutesTableName);
        dbRequests.put(StatsTracker.MINUTES_SCALE.scaleId, request);
        request = new FieldRequest(this.hoursTableName);
        dbRequests.put(StatsTracker.HOURS_SCALE.scaleId, request);
        // now is read once so every record is checked against the same moment.
        int now = Clock.now();

        while (readBuffer.hasRemaining()) {
            int channel = readBuffer.readInt();

            long scaleTimekey = readBuffer.readLong();
            int timestamp = SharedUtils.lowInt(scaleTimekey);
            int scale = SharedUtils.highInt(scaleTimekey);
            ScaleInfo remoteInfo = StatisticsSegmentLoader.segmentsById.get(timestamp);

            if (scaleTimekey != 0 && (remoteInfo == null || remoteInfo.align(now) != scale)) {
                request = dbRequests.get(timestamp);
                request.pendingKeys.add(scale);
                request.fieldIds.add(channel);
                offline = true;
                continue;
            }
            if (full || timestamp == StatsTracker.SECONDS_SCALE.scaleId) {
                // Passing now may rotate the series to the current segment before the lookup.
                StatsSeries ms = this.getBucket(this.secondsStore, now);
                addBucketIfPresent(result, channel, ms);
            }

            if (full || timestamp == StatsTracker.MINUTES_SCALE.scaleId) {
                StatsSeries ms = this.getBucket(this.minutesStore, now);
                addBucketIfPresent(result, channel, ms);
            }
            if (full || timestamp == StatsTracker.HOURS_SCALE.scaleId) {
                StatsSeries ms = this.getBucket(this.hoursStore, now);
                addBucketIfPresent(result, channel, ms);
            }

        }
        // The database is queried only when some record was stale.
        if (offline) {
            for (TimedChannelGroup pr : this.statsCodec.loadSegments(dbRequests)) {
                result.add(pr);
            }
        }

        return result;
    }


    public abstract StatsTable<StatsSeries> createStore(ScaleInfo scale, String prefix, Database database, SqlProvider taskSqlProvider);

    /**
     * Any scale other than the three throws DatabaseException.
     */
    @Override
    public final Iterator<? extends StatsSource> iterate(ScaleInfo spec) {
        switch (TimeScale2.fromId(spec.scaleId)) {
            case SECONDS:
                return this.secondsStore.recordIterator();
            case MINUTES:
                return this.minutesStore.recordIterator();
            case HOURS:
                return this.hoursStore.recordIterator();
            default:
                throw new DatabaseException("Not supported scale info " + spec.toString());
        }
    }


    private void trimStores() {
        this.secondsStore.createTable();
        this.minutesStore.createTable();
        this.hoursStore.createTable();
    }

    /**
     * Only adds an existing group; unlike getOrCreateBucket, it never creates one.
     */
    private static void addBucketIfPresent(Collection<TimedChannelGroup> result, int monitoredFieldId, StatsSeries fieldSeries) {
        TimedChannelGroup bucket = fieldSeries.buckets.get(monitoredFieldId);
        if (bucket != null) {
            result.add(bucket);
        }
    }


    /**
     * Aligns timestamp with the latest series' scale. If the result differs from the series
     * position (for example 120 against 60), every group's fields are closed, the old series is
     * queued for writing, and a new record at 120 becomes the latest. Otherwise the current series
     * is returned unchanged.
     */
    private StatsSeries getBucket(StatsTable<StatsSeries> tableStore, int timestamp) {
        StatsSeries channelHistory = tableStore.getLatest();
        ScaleInfo scaleInfo = channelHistory.spec;

        int correctSegment = scaleInfo.align(timestamp);

        if (correctSegment != channelHistory.position) {
            for (TimedChannelGroup bucket : channelHistory.buckets.values()) {
                bucket.closeFields();
            }
            enqueue(channelHistory);
            channelHistory = tableStore.newRecord(correctSegment, scaleInfo);
            tableStore.setLatest(channelHistory);
        }
        return channelHistory;
    }

    /**
     * task must be a StatsSeries; it is saved to the table matching its scale, and other scales
     * are not saved.
     */
    @Override
    public final void persist(Object task) {

        StatsSeries record = (StatsSeries) task;
        ScaleInfo scaleInfo = record.spec;

        switch (TimeScale2.fromId(scaleInfo.scaleId)) {
            case SECONDS:
                secondsStore.saveRecord(record);
                break;
            case MINUTES:
                minutesStore.saveRecord(record);
                break;
            case HOURS:
                hoursStore.saveRecord(record);
                break;
        }

    }


}
