/*
 * Orders TimeRangeEntry objects by ascending time using subtraction; sorted sets using it treat
 * equal times as one entry.
 */
package unnamed;

import java.util.Comparator;

final class EntryTimeComparator implements Comparator {


    EntryTimeComparator(TaskStatsBase task){
    }
    @Override
    public final int compare(Object o1, Object o2) {

        TimeRangeEntry entry1 = (TimeRangeEntry) o1;
        TimeRangeEntry entry2 = (TimeRangeEntry) o2;

        return entry1.time - entry2.time;
    }
}
