/*
 * Background loop that asks an EventsDatabase to flush when due and then sleeps, with no exit
 * condition.
 */
package unnamed;

final class DbSyncRunnable implements Runnable {
    private EventsDatabase db;

    DbSyncRunnable(EventsDatabase db) {
        this.db = db;
    }

    @Override
    public final void run() {
        Thread.currentThread().setName("Events-statistics DB sync thread");
        while (true) {
            try {
                this.db.flushIfDue();
            } catch (Throwable e) {
                EventsDatabase.logError("failed sync'ing events database to file", e);
            }
            try {
                // 600000 ms puts ten minutes between checks.
                Thread.sleep(600000);
            } catch (Throwable th) {
            }
        }
    }
}
