/*
 * Holds one scale segment's statistics, at this.position with scale spec, as a channel group per
 * integer key. Groups are created blank or from an existing set, and getFieldSets exposes the same
 * map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class StatsSeries extends BaseStatsNode implements StatsSource {

    public StatsSeries(int position, ScaleInfo spec) {
        super(position, spec);
    }
    public Map<Integer, TimedChannelGroup> buckets = new HashMap<Integer, TimedChannelGroup>();

    public final TimedChannelGroup createBucket(int timestamp) {
        TimedChannelGroup result = new TimedChannelGroup();
        result.scale = this.spec;
        result.createFieldMap();
        result.lastValue = timestamp;
        result.sortIndex = this.position;
        return result;
    }

    /**
     * Shares oldBucket's data, offset, length and fields references instead of copying them, so
     * changes made through either object show in both.
     */
    public final TimedChannelGroup createBucketFrom(int timestamp, FieldStatsSet oldBucket) {
        TimedChannelGroup result = new TimedChannelGroup();
        result.scale = this.spec;

        result.data = oldBucket.data;
        result.offset = oldBucket.offset;
        result.length = oldBucket.length;
        result.fields = oldBucket.fields;
        result.sortIndex = this.position;
        result.lastValue = timestamp;
        return result;
    }

    @Override
    public final void reset() {
        buckets.clear();
    }

    public final void putBucket(int timestamp, TimedChannelGroup bucket) {
        buckets.put(timestamp, bucket);
    }

    /**
     * createBucket alone does not store the group; this method stores it, so later calls with the
     * same key return the same instance.
     */
    public final TimedChannelGroup getOrCreateBucket(int timestamp) {
        TimedChannelGroup bucket = buckets.get(timestamp);
        if (bucket == null) {
            bucket = createBucket(timestamp);
            buckets.put(timestamp, bucket);
        }
        return bucket;
    }

    @Override
    public final Map<Integer, ? extends FieldStatsSet> getFieldSets() {
        return buckets;
    }
}
