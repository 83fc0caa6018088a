/*
 * Keeps event records in per-scale DbSegment caches under the lib/db/ac_events_ prefix. start
 * opens the store by name, starts the DbSyncRunnable thread and registers with the model.
 * stopAndFlush unregisters before syncing and closing each cache's store, so no new items arrive
 * during the close. Iteration walks the days-scale cache forward.
 */
package unnamed;

import java.util.Iterator;

/**
 * Events database kept in files; start opens it and starts periodic syncing, stopAndFlush detaches and
 * closes it.
 */
public final class EventsDatabase extends EventStore implements TimeSeriesSink {
    private String name;

    public EventsDatabase(String path, AbstractServerModel model) {
        this.handler = model;
        this.name = path;
    }

    @Override
    public final void start() {
        initialize(this.name);
        new Thread(new DbSyncRunnable(this)).start();
        this.handler.addLocalListener(this);
    }

    @Override
    public final void stopAndFlush() {
        this.handler.removeListener(this);
        for (DbSegment cache : this.caches.values()) {
            cache.store.syncAndClose();
        }
    }

    /**
     * Flushes every cache store without closing it, so the database stays usable; DbSyncRunnable
     * relies on a periodic flush.
     */
    public final void flush2() {
        for (DbSegment cache : this.caches.values()) {
            cache.store.flush();
        }
    }

    @Override
    public final Iterator<EventsSegment> iterator() {
        return new EventRecordIterator(this, this.caches.get(EventStore.DAYS.scaleId), false);
    }

    @Override
    public final void addItem(int time, ScaleInfo sz, EventsSegment item) {
    }

    @Override
    public final void reset() {
    }

    @Override
    public final DbSegment createCache(ScaleInfo scale) {
        return new DbSegment(scale, "lib/db/ac_events_", null);
    }
}
