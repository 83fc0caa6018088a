/*
 * Holds the cleanup choices that CliCleanup fills in and DbCleaner.cleanUp reads: a clear flag for
 * each kind of data, an age in days for three of them and a compact flag.
 */
package unnamed;

public final class CleanupParams {

    public boolean clearStatistics;
    public int     statisticsOlderThan = 365;
    public boolean clearEvents;
    public int     eventsOlderThan = 365;
    public boolean clearTasks;
    public int     tasksOlderThan  = 365;
    public boolean clearAlerts;
    public boolean compactDb;

    @Override
    public String toString() {
        return "clearStatistics" + "=" + clearStatistics + ", " + "olderThanForStatistics" + "=" + statisticsOlderThan + ", " + "clearEvents" + "=" + clearEvents + ", " + "olderThanForEvents" + "=" + eventsOlderThan + ", " + "clearTasks" + "=" + clearTasks + ", " + "olderThanForTasks" + "=" + tasksOlderThan + ", " + "clearAlerts" + "=" + clearAlerts + ", " + "compactDb" + "=" + compactDb;
    }
}
