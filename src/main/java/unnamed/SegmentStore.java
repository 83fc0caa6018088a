/*
 * Persists segmented statistics per time scale: each scale has a SegmentList chained to the next
 * scale and a DbSegment cache that stores serialized segments as numbered chunks. Subclasses
 * supply the scales, segment objects and caches, and say whether data lives on disk. After
 * construction, initialize must run before segments are requested, because it builds the lists,
 * opens one cache per scale and then opens the current segment. Saving writes a segment's bytes at
 * a chunk index derived from its start time, after a free-space check and a rollover once the
 * retention period has passed.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class SegmentStore extends ModelListenerAdapter {
    public Map<Integer, SegmentList> segmentLists = new HashMap();
    public SegmentList firstList;
    /**
     * Static, so shared by every store: scales from all instances sit in one map by scaleId, and a
     * later store replaces entries with the same id.
     */
    private static Map<Integer, ScaleInfo> registry = new HashMap();
    public AbstractServerModel handler;
    public Map<Integer, DbSegment> caches = new HashMap();
    public boolean compacting;
    /**
     * Compared with lastChange by flushIfDue to tell whether anything changed since the last save;
     * volatile, so writes from other threads are seen without the lock.
     */
    private volatile long lastFlush;
    public volatile long lastChange;
    private boolean initialized = false;

    /**
     * getScales runs inside the base constructor, before subclass field initializers, so it must
     * not depend on subclass instance fields.
     */
    public SegmentStore() {
        ScaleInfo[] scales;
        int length = (scales = this.getScales()).length;

        for (int i = 0; i < length; i++) {
            ScaleInfo scale;
            registry.put((scale = scales[i]).scaleId, scale);
        }
    }

    public static ScaleInfo findScale(int scaleId) {
        return registry.get(Integer.valueOf(scaleId));
    }

    /**
     * Order matters: lists first, then one cache per scale, and stop last, since opening the
     * current segment goes through fillSegment, which needs the caches.
     */
    public final void initialize(String dir) {
        initSegmentLists();
        // The directory is listed once and the listing is reused for every scale's archive scan.
        File[] files = this.isDiskBacked() ? (new File(dir)).listFiles() : null;
        ScaleInfo[] scales;
        int length = (scales = getScales()).length;
        for (int i = 0; i < length; i++) {
            ScaleInfo scale = scales[i];
            DbSegment db = this.createCache(scale);
            this.caches.put(scale.scaleId, db);
            if (this.isDiskBacked())
                this.rotateArchives(scale, files);
        }

        stop();
    }

    /**
     * Saves only when lastChange is newer than the previous save time; setLastChange is how
     * callers mark pending changes. This method takes no lock itself; flush wraps it in the store
     * lock.
     */
    public final void flushIfDue() {
        long now = System.currentTimeMillis();
        if (this.lastChange <= this.lastFlush)
            return;
        this.lastFlush = now;
        reset();
    }

    public abstract DbSegment createCache(ScaleInfo scale);

    public abstract boolean isDiskBacked();

    public final synchronized void flush() {
        flushIfDue();
    }

    /**
     * Loads data only if target starts at the time of the cache's newest chunk, creationTime plus
     * entryCount minus 2 segment lengths. Example: creationTime 0, length 3600 and 5 entries give
     * 10800, which saveSegment writes at chunk index 10800 / 3600 + 1 = 4. Any other time leaves
     * target unfilled and returns false.
     */
    public final synchronized boolean fillSegment(TreeItem target) {
        DbSegment cache;
        if ((cache = caches.get(Integer.valueOf(target.scaleId))) == null)
            return false;

        DbSegment cache1 = cache;
        byte[] chunk;
        if (cache.creationTime + (cache1.store.getEntryCount() - 2) *
                cache1.spec.segmentLength == target.x)
            if ((chunk = cache.readChunk(target.x)) != null) {
                target.readFields(new ByteBuffer2(chunk));
                return true;
            }
        return false;
    }

    /**
     * Unlike fillSegment, reads whatever chunk exists for target.x; false when the scale has no
     * cache or no chunk.
     */
    public final synchronized boolean readSegment(TreeItem target) {
        DbSegment cache;
        if ((cache = caches.get(Integer.valueOf(target.scaleId))) == null)
            return false;

        byte[] chunk;
        if ((chunk = cache.readChunk(target.x)) != null) {
            target.readFields(new ByteBuffer2(chunk));
            return true;
        }
        return false;
    }

    // opens the current segment of the first scale
    private synchronized void stop() {
        ScaleInfo scale = getScales()[0];
        SegmentList list;
        list = this.segmentLists.get(Integer.valueOf(scale.scaleId));
        // Creating the first scale's segment also creates the matching segment in every coarser
        // list through the coarser chain.
        list.getOrCreateSegment(Clock.now());
    }

    public synchronized void saveSegment(TreeItem segment, boolean preserve, long spaceAvailable) {
        if (segment == null) return;
        DbSegment cache;
        if ((cache = this.caches.get(Integer.valueOf(segment.scaleId))) == null)
            return;

        ByteBuffer2 buf = new ByteBuffer2();
        segment.onResult(buf, preserve);
        // At least 1048576 bytes are assumed, and writing needs more than five times that free, so
        // even a 200-byte segment needs over 5242880 bytes.
        long expectedSize = Math.max(1048576, buf.limit);
        this.log("*** Saving segm scale " + segment.scaleId + " start " +
                Clock.format(segment.x) + " (on " +
                Clock.format(Clock.now()) + ")");
        String warnMsg = "\n\n*** WARNING: Can't sync database changes to the disk. No free space left.";
        // -1 means the caller has not measured free space, so it is measured here; reset passes
        // one measurement to all scales.
        long spaceRemaining = spaceAvailable == -1L ? freeDiskSpace() : spaceAvailable;
        if (this.isDiskBacked()) {
            // While space is short or writing is disabled: if findLast returns the cache itself,
            // the scale gets a fresh DbSegment on the same dbName and the loop ends; otherwise it
            // waits 200 ms and measures again.
            for (; 5L * expectedSize >= spaceRemaining || AirControlServer.disableWritingToDisk; spaceRemaining = freeDiskSpace()) {
                ScaleInfo scale = findScale(segment.scaleId);
                DbSegment db = cache;
                DbSegment last;
                boolean rolled;
                if ((last = db.findLast()) == db) {
                    DbSegment newcache = new DbSegment(scale,
                            null, last.dbName);
                    this.caches.put(scale.scaleId, newcache);
                    rolled = false;
                } else {
                    rolled = true;
                }
                if (!rolled) {
                    break;
                }
                try {
                    Thread.sleep(200L);
                } catch (Throwable t) {
                    // Clears the interrupted flag so the next sleep waits normally.
                    Thread.interrupted();
                }
            }

            // Still short after the loop: warn and skip this save.
            if (5L * expectedSize >= spaceRemaining || AirControlServer.disableWritingToDisk) {
                Loggers2.serverLog.warn(warnMsg);
                return;
            }
            cache = this.caches.get(Integer.valueOf(segment.scaleId));
            // Once the segment starts at or after creationTime plus the retention period, the
            // current cache is archived, replaced by a fresh one, and the archive chain is
            // rebuilt.
            if (cache.creationTime + DeviceMetaFields.retentionSeconds > segment.x)
                ;
            else {
                ScaleInfo scale = findScale(segment.scaleId);
                cache.archive();
                DbSegment newcache = new DbSegment(scale, null, cache.dbName);
                this.caches.put(scale.scaleId, newcache);
                cache = this.caches.get(Integer.valueOf(segment.scaleId));
                rotateArchives(scale, null);
            }
        } else if (5L * expectedSize >= spaceRemaining || AirControlServer.disableWritingToDisk) {
            Loggers2.serverLog.warn(warnMsg);
            return;
        }
        // Whole segments since the cache's creation, plus one: creationTime 0, length 3600 and x
        // 7200 give index 3.
        int i = (segment.x - cache.creationTime) /
                cache.spec.segmentLength + 1;
        cache.store.writeChunk(i, buf.data, 0, buf.limit);
    }

    /**
     * Rebuilds the cache's archive chain from files whose names start with ac_archive_ and contain
     * the cache's base name. Each match becomes lib/db/ plus its prefix and the base name;
     * duplicates are dropped, and the names are joined with '|' in reverse lexical order into
     * chainSpec. With no match, next and chainSpec stay null.
     */
    private void rotateArchives(ScaleInfo scale, File[] files) {
        if (files == null) {
            files = new File("lib/db").listFiles();
        }
        DbSegment cache;
        cache = this.caches.get(Integer.valueOf(scale.scaleId));
        if (cache.next != null)
            cache.next.close();
        String baseName = DbSegment.baseName(cache.dbName);
        List<String> names = new ArrayList();
        int i = 0;
        for (i = 0; i < files.length; i++) {
            File file;
            int n;
            if ((n = (file = files[i]).getName().indexOf(baseName)) == -1)
                continue;

            if (!file.getName().startsWith("ac_archive_"))
                continue;

            String archiveFile = "lib/db/" + file.getName().substring(0, n) + baseName;
            if (!names.contains(archiveFile)) {
                names.add(archiveFile);
            }
        }

        cache.next = null;
        cache.chainSpec = null;
        if (names.size() == 0)
            return;
        Collections.sort(names);
        Collections.reverse(names);
        StringBuilder chainSpec = new StringBuilder();
        Iterator iter = names.iterator();
        while (iter.hasNext()) {
            String name = (String) iter.next();
            if (chainSpec.length() != 0)
                chainSpec.append('|');
            chainSpec.append(name);
        }
        // Opens and closes a DbSegment over the lexically smallest archive name.
        DbSegment db = new DbSegment(scale, null, names.get(names.size() - 1));
        db.close();
        cache.chainSpec = chainSpec.toString();
    }

    private static long freeDiskSpace() {
            return (new File(".")).getFreeSpace();
    }

    /**
     * Free space is measured once for all scales, and each last segment is saved with preserve
     * true, unlike the rollover save in SegmentList.
     */
    private synchronized void reset() {
        this.log("*** saving all last segments ***");
        long spaceAvailable = this.isDiskBacked() ? freeDiskSpace() : -1L;
        ScaleInfo[] scales;
        int length = (scales = this.getScales()).length;
        for (int i = 0; i < length; i++) {
            ScaleInfo scale = scales[i];
            SegmentList list;
            TreeItem lastSegment;
            if ((lastSegment = (list = this.segmentLists.get(scale.scaleId)).lastSegment()) != null)
                this.saveSegment(lastSegment, true, spaceAvailable);
        }
        this.log("*** saving all last segments done");
    }

    /**
     * Returns each scale's current segment, creating it, and saving the previous one, when the
     * clock has moved into a new segment.
     */
    public List<TreeItem> getEntries() {
        List<TreeItem> result = new ArrayList();
        int now = Clock.now();
        ScaleInfo[] scales;
        int length = (scales = this.getScales()).length;

        for (int i = 0; i < length; i++) {
            ScaleInfo scale = scales[i];
            TreeItem entry = this.segmentLists.get(Integer.valueOf(scale.scaleId)).getOrCreateSegment(now);
            result.add(entry);
        }
        return result;
    }

    public abstract TreeItem createSegment();

    public abstract ScaleInfo[] getScales();

    /**
     * Each scale's list becomes the coarser list of the one before it, so getScales order defines
     * the chain, and the first list is kept in firstList. Existing map entries with the same ids
     * are replaced.
     */
    public final void initSegmentLists() {
        int i = 0;
        SegmentList prev = null;
        ScaleInfo[] scales;
        int length = (scales = this.getScales()).length;

        for (int j = 0; j < length; j++) {
            ScaleInfo scale = scales[j];
            SegmentList list = new SegmentList(scale);
            if (prev != null)
                prev.coarser = list;
            list.store = this;
            this.segmentLists.put(scale.scaleId, list);
            prev = list;
            if (i++ == 0)
                this.firstList = list;
        }
    }

    public final AbstractServerModel getHandler() {
        return this.handler;
    }

    public final SegmentList getList(ScaleInfo scale) {
        SegmentList list;
        if ((list = this.segmentLists.get(scale.scaleId)) != null)
            return list;
        list = new SegmentList(scale);
        list.store = this;
        this.segmentLists.put(scale.scaleId, list);
        return null;
    }

    public final void setLastChange(long lastChange) {
        this.lastChange = lastChange;
    }

    public final void log(String msg) {
        Loggers2.statsTrackerLog.debug(this.getClass().getSimpleName() + ":: " + msg);
    }

    public static void logError(String msg, Throwable t) {
        Loggers2.statsTrackerLog.error(msg, t);
    }
}
