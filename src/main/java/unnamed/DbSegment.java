/*
 * Holds one time-aligned segment of a timeline store kept in a TimelineDatabase. A segment may be
 * chained to further segments through chainSpec. The constructor either writes a 4-byte creation
 * time as the meta chunk of an empty store or reads that time back. readChunk maps a time id to a
 * chunk index relative to that creation time. When the id lies before this segment's start,
 * readChunk walks the chain through loadNext, which opens each next segment lazily and caches it
 * in next. close shuts the whole chain, archive renames this segment's files aside, and findLast
 * deletes the last segment's files and unlinks it.
 */
package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;

public final class DbSegment {

    /**
     * When not -1, this value replaces the current clock as the creation time of newly initialized
     * stores; being static, it applies to every segment created while it is set.
     */
    public static int forcedDay = -1;

    /**
     * Aligned start time of the segment and the only payload of the meta chunk; readChunk sends
     * ids below it further down the chain.
     */
    public int creationTime;
    public ScaleInfo spec;
    public IndexedDatabase store;
    public String dbName;
    public DbSegment next;

    /**
     * Either "name" or "name|rest": the part before the first '|' names the next segment's files,
     * and the rest becomes that segment's own chainSpec. Null ends the chain.
     */
    public String chainSpec;

    private String startTime;

    /**
     * Only '/' counts as a separator, e.g. "lib/db/x_db" gives "x_db"; a path without '/' comes
     * back unchanged.
     */
    public static String baseName(String path) {
        int idx = path.lastIndexOf('/');

        if (idx != -1) {
            return path.substring(idx + 1);
        }

        return path;
    }

    /**
     * The target is "lib/db/ac_archive_" plus the creation day as yyyyMMdd, an underscore and the
     * store's base name, with ".idx" and ".dat" appended for the two files.
     */
    public final void archive() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String archiveName = "lib/db/ac_archive_" + format.format(Clock.toDate(creationTime)) + "_" + baseName(store.name);

        // A local reference is kept because the store field is cleared at the end, while the File
        // objects are still needed after closing.
        IndexedDatabase db = store;
        // Both files are synced and closed before they are renamed.
        store.syncAndClose();

        db.indexFileObj.renameTo(new File(archiveName + ".idx"));
        db.dataFileObj.renameTo(new File(archiveName + ".dat"));

        db.dataFile = null;
        db.indexFile = null;
        db.chunks = null;

        store = null;
    }

    /**
     * Later segments are closed first, recursively; afterwards this segment has no store and
     * cannot be read.
     */
    public final void close() {
        if (next != null) {
            next.close();
        }

        next = null;
        chainSpec = null;

        store.syncAndClose();
        store = null;
    }

    /**
     * A non-null alias is used as the file base name as given; otherwise the name is prefixId +
     * spec.name + "_db".
     */
    public DbSegment(ScaleInfo spec, String prefixId, String alias) {
        this.spec = spec;

        if (alias != null) {
            dbName = alias;
        } else {
            dbName = prefixId + spec.name + "_db";
        }

        store = new TimelineDatabase(this, dbName);
        store.setChunkSlack(0); // no slack space is needed

        // hasData is false only while the data file is empty, so the meta block is written once
        // per store.
        if (!store.hasData()) {
            logInfo("initializing db " + dbName + " meta data");

            int time = forcedDay != -1 ? forcedDay : Clock.now();
            creationTime = spec.align(time);

            ByteBuffer2 buf = new ByteBuffer2();
            buf.writeInt(creationTime);

            try {
                byte[] bytes = buf.toByteArray();

                ChunkHeader ch = new ChunkHeader();
                ch.dataOffset = 0;
                // The meta block is written as chunk 0 at data offset 0 with no index entry, which
                // is where readMeta later finds the creation time, right after the header.
                store.writeChunkData(ch, 0, bytes, 0, bytes.length, true);

                // Closes and reopens both file handles after the first write.
                store.reopenFiles();
            } catch (Throwable th) {
                throw new RuntimeException(th);
            }
        } else {
            ByteBuffer2 buf = new ByteBuffer2(store.readMeta(4));
            creationTime = buf.readInt();
        }

        startTime = Clock.format(creationTime);
        logInfo(dbName + " db starting time: " + startTime + " for " + spec.scaleId + " timeline" + " num index-entries " + store.getEntryCount());
        logInfo("time elapsed since db creation: " + (Clock.now() - creationTime));
    }

    /**
     * Loads every segment down the chain, then deletes the files of the last one and detaches it
     * from its predecessor. If this segment has no successor, its own store is destroyed. The
     * returned segment has a null store.
     */
    public final DbSegment findLast() {
        DbSegment last = this;
        DbSegment prev = null;

        while (true) {
            DbSegment next = last.loadNext();

            if (next == null) {
                break;
            }

            prev = last;
            last = next;
        }

        last.store.destroy();
        last.store = null;

        if (prev != null) {
            prev.next = null;
            prev.chainSpec = null;
        }

        return last;
    }

    private static void logInfo(String s) {
        Loggers.libraryLog.info(s);
    }

    /**
     * The next segment is built at most once and cached; if its ".idx" file does not exist, the
     * chain is cut here by clearing chainSpec. Example: chainSpec "a|b" opens segment "a" whose
     * own chainSpec becomes "b".
     */
    public final DbSegment loadNext() {
        if (chainSpec != null) {
            if (next == null) {
                String name = chainSpec;
                String spec1 = null;

                int idx = chainSpec.indexOf('|');

                if (idx != -1) {
                    name = chainSpec.substring(0, idx);
                    spec1 = chainSpec.substring(idx + 1);
                }

                if (!new File(name + ".idx").exists()) {
                    next = null;
                    chainSpec = null;
                    return null;
                }

                // The name goes in as alias, so the null prefix is never used.
                next = new DbSegment(spec, null, name);
                next.chainSpec = spec1;
            }
        } else {
            return null;
        }

        return next;
    }

    /**
     * Chunk 0 of each store is the meta block, hence the +1. Example: creationTime 1000,
     * segmentLength 100 and id 1250 give (250 / 100) = 2, which reads chunk 3; integer division
     * puts ids 1200 to 1299 in the same chunk.
     */
    public final byte[] readChunk(int id) {
        DbSegment find = this;

        while (id < find.creationTime) {
            if (find.chainSpec == null) {
                return null; // no such chunk in the database
            }

            find = find.loadNext();

            if (find == null) {
                return null; // chain ended before the chunk was found
            }
        }

        int offsetChunkId = (id - find.creationTime) / find.spec.segmentLength;

        return find.store.readChunk(1 + offsetChunkId);
    }
}
