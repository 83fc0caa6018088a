/*
 * Builds one coarser layer of a field's series. setBase forwards each timestamp to the next layer
 * first, then closes the current interval once a timestamp passes its limit, storing the
 * interval's average as a TimeRangeEntry keyed by that limit.
 */
package unnamed;

import com.alvavia.ac.statstracker.TaggedField;

import java.util.TreeSet;

/**
 * Generates aggregate values at specified intervals
 * Формирует ряды из приходящих значений, но не хранит всех
 */
final class PeriodicFieldSeries extends SampledWordRecord {
    TreeSet<TimeRangeEntry> entries;

    private TaskStatsBase owner;

    PeriodicFieldSeries(TaskStatsBase task, TaggedField info, ScaleInfo scale) {
        super(info, scale);
        this.owner = task;
        this.entries = new TreeSet<TimeRangeEntry>(new EntryTimeComparator(this.owner));
    }

    @Override
    public final void setBase(int timestamp) {
        FieldStats n = this.upperLayerStats;
        if (n != null) {
            n.setBase(timestamp);
        }

        // Only a timestamp beyond limit closes an interval, and limit 0 marks the first call.
        // Example with base 60 and limit 120: sum 300 over count 4 stores (120, 75) and limit
        // becomes 180; timestamp 150 then continues with interval2 120, while 250 realigns from
        // alignSub.
        if (timestamp > super.limit) {
            if (super.limit == 0) {
                super.base = super.sizeModel.subLength;
                super.interval2 = super.sizeModel.alignSub(timestamp);
                super.limit = super.interval2 + super.base;
            } else {
                int p;
                if (super.count != 0) {
                    p = (int) (super.sum / super.count);
                } else {
                    p = 0;
                }
                this.entries.add(new TimeRangeEntry(this.owner, super.limit, p));
                super.limit += super.base;
                if (timestamp < super.limit) {
                    super.interval2 = super.limit - super.base;
                } else {
                    super.base = super.sizeModel.subLength;
                    super.interval2 = super.sizeModel.alignSub(timestamp);
                    super.limit = super.interval2 + super.base;
                    super.lastOffset = -1;
                }
            }
            // sum and count restart for every new interval, including the first.
            super.sum = 0L;
            super.count = 0;
        }
    }
}
