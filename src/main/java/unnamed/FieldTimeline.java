package unnamed;

import com.alvavia.ac.statstracker.TaggedField;

import java.util.TreeSet;

/**
 * Seconds-level timeline of a field; each added value is also passed
 * on to the coarser layers.
 */
final class FieldTimeline extends FieldStats {
    TreeSet<TimeRangeEntry> entries;

    private TaskStatsBase owner;

    FieldTimeline(TaskStatsBase task, TaggedField info) {
        super(info);
        this.owner = task;
        this.entries = new TreeSet<TimeRangeEntry>(new EntryTimeComparator(this.owner));
    }

    final synchronized void addEntry(int timestamp, int entryId, DeviceProperty value) {

        // The value and each layer are fed before the entry is stored.
        value.rawValue = timestamp;
        value.advanceTo(entryId);

        this.upperLayerStats.setBase(entryId);

        // The set keys on time only, so a second entry at the same time is dropped.
        this.entries.add(new TimeRangeEntry(this.owner, entryId, timestamp));
        this.upperLayerStats.setIndex(timestamp);
    }
}
