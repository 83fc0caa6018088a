/*
 * Holds the number of rows deleted for each kind of data by one DbCleaner.cleanUp run.
 */
package unnamed;

public final class CleanupStats {

    public int statistics;
    public int events;
    public int alerts;
    public int tasks;

    public CleanupStats(DbCleaner dbCleaner) {
    }

    public String toString() {
        return "statistics=" + statistics + ", events=" + events + ", tasks=" + tasks + ", alerts=" + alerts;
    }

}
