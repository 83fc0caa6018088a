/*
 * Pairs a time with a count value for sorted time series.
 */
package unnamed;

final class TimeRangeEntry {
    TimeRangeEntry(TaskStatsBase owner, int time, int count) {
        this.time = time;
        this.count = count;
    }
    public int time;
    public int count;

}
