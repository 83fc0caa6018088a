/*
 * Chunk store over two files. Each chunk in "<name>.dat" is a 21-byte header (magic, chunk number,
 * reserved length, data length, flags) followed by its data. "<name>.idx" holds one 8-byte data
 * offset per chunk number, and 0 marks an empty slot. getChunk resolves a number to a header
 * through the index and caches it in chunks. writeChunk appends, rewrites in place or moves a
 * chunk, then updates the index. indexLength, dataEnd and entryCount mirror the files and must
 * move with every write. Most writes close and reopen the handles afterwards. repairIndex rebuilds
 * the index by scanning the data file for magic headers.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class IndexedDatabase {
    /**
     * Marks the start of every chunk header; getChunk checks all 8 bytes and repairIndex searches
     * for them.
     */
    private static final byte[] MAGIC = { 0x20, 0x0d, 0x64, 0x28, 0x11, 0x06, 0x01, 0x2d };

    /**
     * 8 magic + 4 chunk number + 4 reserved length + 4 data length + 1 flags = 21 bytes.
     */
    private static final int HEADER_LEN = 8 + 4 + 4 + 4 + 1;
    /**
     * The flags byte is the last header byte, at offset 20 from the chunk start.
     */
    private static final int FLAG_OFFSET = HEADER_LEN - 1;
    // flags:
    // 00 - chunk is in use
    // 01 - chunk is deleted

    // chunk header: 8 MAGIC, 4 chunkNo, 4 fullLength (reserved for this particular chunk),
    // 4 chunkLength (the length of the data block stored after the header), 1 flags

    public String name;

    /**
     * Both handles are replaced by reopen after most writes, so a reference held elsewhere goes
     * stale.
     */
    public RandomAccessFile indexFile;
    public RandomAccessFile dataFile;
    /**
     * Set from the file at open and advanced only by appendIndexEntry and appendIndexSlots;
     * appendIndexEntry requires it to equal chunkIdx * 8.
     */
    private long indexLength;
    /**
     * End of the used part of the data file; allocateDataChunk places new chunks here after
     * 16-byte alignment, and writeChunkData only ever raises it.
     */
    protected long dataEnd;
    /**
     * Number of 8-byte index slots, including empty ones.
     */
    protected int entryCount;

    /**
     * Multiplier for extra room: a chunk of len bytes reserves len * chunkSlack zero bytes after
     * its data, e.g. len 100 with slack 2 gives fullLength 21 + 100 + 200 = 321.
     */
    private int chunkSlack = 0;
    public java.io.File indexFileObj;
    public java.io.File dataFileObj;

    /**
     * When true, reopen hands back the same handle instead of closing and reopening it.
     */
    public volatile boolean reopenDisabled;

    /**
     * open runs inside this constructor, so an overriding onOpen executes before any subclass
     * constructor body.
     */
    public IndexedDatabase(String name) {
        this.name = name;
        open();
    }

    /**
     * Cache of headers by chunk index, filled by getChunk and writeChunk; cleared by syncAndClose
     * and dropped by destroy.
     */
    public Map<Integer, ChunkHeader> chunks;

    private static void logInfo(String s) {
        Loggers.libraryLog.info(s);
    }

    private static void logTrace(String s) {
        Loggers.libraryLog.trace(s);
    }

    private static void logError(String s, Throwable e) {
        Loggers.libraryLog.error(s, e);
    }

    /**
     * Always throws; inside getChunk the catch block wraps the exception in a RuntimeException.
     */
    private void failWith(String s) {
        throw new DatabaseException(s + " for db " + name);
    }

    /**
     * Creates missing files, records their lengths, opens both read-write and derives entryCount
     * before calling onOpen. A RuntimeException, including one from onOpen, closes any opened
     * handle and is rethrown.
     */
    public final void open() {

        try {
            chunks = new HashMap<Integer, ChunkHeader>();

            indexFileObj = new java.io.File(name + ".idx");
            dataFileObj = new java.io.File(name + ".dat");

            if (!indexFileObj.exists()) {
                indexFileObj.createNewFile();
            }

            if (!dataFileObj.exists()) {
                dataFileObj.createNewFile();
            }

            indexLength = indexFileObj.length();
            dataEnd = dataFileObj.length();

            indexFile = new RandomAccessFile(indexFileObj, "rw");
            dataFile = new RandomAccessFile(dataFileObj, "rw");

            // A trailing partial entry is dropped by the division, e.g. a 20-byte index gives 2
            // entries.
            entryCount = (int) (indexLength / 8);

            onOpen();
        } catch (IOException e) {
            logError("failed creating database files for " + name, e);
            throw new RuntimeException(e);
        } catch (RuntimeException e) {
            try {
                if (indexFile != null) {
                    indexFile.close();
                }
                if (dataFile != null) {
                    dataFile.close();
                }
            } catch (IOException ee) {
            }

            throw e;
        }
    }

    /**
     * Close errors are ignored; both files are deleted and the instance cannot be used afterwards.
     */
    public final void destroy() {
        try {
            indexFile.close();
            dataFile.close();
        } catch (Throwable th) {
        }

        indexFileObj.delete();
        dataFileObj.delete();

        dataFile = null;
        indexFile = null;
        chunks = null;
    }

    public void onOpen() {
        // To override if need to do something after database is opened
    }

    /**
     * Scans the data file in 32 MB blocks at 16-byte steps, matching the alignment from
     * allocateDataChunk. For each magic header whose deleted bit is clear, the chunk's offset goes
     * into an in-memory index at the slot named by the header's chunk number, with gaps
     * zero-padded. If two live copies share a number, the one found later wins. The .idx file is
     * then replaced, and open reloads the state.
     */
    public final void repairIndex() {
        try {
            logInfo("******************************************************");
            logInfo("repairing index of database " + name);

            ByteBuffer2 out = new ByteBuffer2();
            chunks.clear();

            dataFile.seek(0);

            final int bufLen = 32 * 1024 * 1024;
            byte[] buf = new byte[bufLen];

            long offset = 0;
            long length = dataFile.length();

            long toRead;

            while (true) {
                toRead = Math.min(length - offset, bufLen);

                logInfo("reading at " + offset + " toRead " + toRead + " fullSize " + dataEnd);

                dataFile.seek(offset);
                dataFile.readFully(buf, 0, (int) toRead);

                // chunks start at 16-byte aligned offsets
                for (int i = 0; i + 16 < toRead; i += 16) {
                    // A cheap two-byte test filters most positions before the full 8-byte compare.
                    if (buf[i] != MAGIC[0] || buf[i + 1] != MAGIC[1]) {
                        continue;
                    }

                    if (matchesMagic(buf, i)) {
                        if (i + 16 >= bufLen) {
                            dataFile.seek(offset + i);
                            offset += i;

                            long remaining = length - offset;
                            toRead = Math.min(remaining, bufLen);
                            dataFile.read(buf, 0, (int) remaining);
                        }

                        // Header fields start right after the 8 magic bytes.
                        ByteBuffer2 hdr = new ByteBuffer2(buf, i + 8);
                        ChunkHeader ch = readChunkHeader(hdr);

                        logTrace("chunk at " + (offset + i) + " flags " + ch.flags + " len " + ch.dataLength
                                + " fullLen " + ch.fullLength);

                        // Bit 0 of flags marks a chunk deleted by markChunkDeleted, such as the
                        // old copy of a moved chunk.
                        if ((ch.flags & 1) == 0) {
                            ch.dataOffset = offset + i;

                            // readChunkHeader already turned the chunk number into a byte offset.
                            // Example: chunk 5 gives indexOffset 40 and needLen 48; with out.limit
                            // at 16, 32 zero bytes are padded so the slots in between read as
                            // empty.
                            int needLen = (int) ch.indexOffset + 8;

                            if (out.limit < needLen) {
                                out.writePadding(needLen - out.limit);
                            }

                            int memPos = out.limit;
                            // writeLong writes at limit, so limit is moved to the slot and then
                            // restored to keep the buffer's full length.
                            out.limit = (int) ch.indexOffset;
                            out.writeLong(offset + i);

                            out.limit = memPos;
                        } else {
                            logTrace("skipping deleted chunk found at " + (offset + i) + " idxOfs " + out.limit
                                    + " flags " + ch.flags);
                        }
                    }
                }

                // Advances by the whole block, not just to the last header checked.
                offset += toRead;

                if (offset >= length) {
                    break;
                }
            }

            // The old index is deleted and recreated empty, then filled from the rebuilt buffer.
            indexFile.close();

            java.io.File indexFileObj1 = new java.io.File(name + ".idx");

            indexFileObj1.delete();
            indexFileObj1.createNewFile();

            indexFile = new RandomAccessFile(indexFileObj1, "rw");

            indexFile.write(out.data, 0, out.limit);

            syncAndClose();

            logInfo("repairing of index of database " + name + " finished");
            logInfo("******************************************************");

            // Reopening recomputes indexLength, dataEnd and entryCount from the new files.
            open();
        } catch (Throwable th) {
            th.printStackTrace();
            throw new RuntimeException(th);
        }
    }

    /**
     * Compares 8 bytes from i; the caller must make sure i + 8 lies within buf.
     */
    private static boolean matchesMagic(byte[] buf, int i) {
        for (int j = 0; j != 8; j++) {
            if (MAGIC[j] != buf[i + j]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reopens both handles first, then forces them to disk and closes them. The cache is cleared,
     * so the instance must be opened again before further use.
     */
    public final void syncAndClose() {
        reopenFiles();

        try {
            indexFile.getFD().sync();
            dataFile.getFD().sync();

            indexFile.close();
            dataFile.close();

            chunks.clear();
        } catch (Throwable th) {
            throw new RuntimeException(th);
        }
    }

    /**
     * Forces both files to disk and keeps them open; errors are only logged.
     */
    public final synchronized void flush() {
        try {
            indexFile.getFD().sync();
            dataFile.getFD().sync();
        } catch (IOException e) {
            logError("failed flushing database " + name, e);
        }
    }

    /**
     * Reflects the index length at open plus later appends, not the number of non-empty slots.
     */
    public final boolean isEmpty() {
        return indexLength == 0;
    }

    /**
     * True once anything, including the meta block, has been written to the data file.
     */
    public final boolean hasData() {
        return dataEnd != 0;
    }

    /**
     * Cache first; otherwise reads the 8-byte slot at chunkIdx * 8. An out-of-range index or a
     * zero offset gives null. Otherwise the header at that offset is read, its magic is checked,
     * and it is cached. Any failure comes out as a RuntimeException.
     */
    protected final ChunkHeader getChunk(int chunkIdx) {
        ChunkHeader ch = chunks.get(chunkIdx);

        if (ch != null) {
            return ch;
        }

        try {
            if (chunkIdx < 0 || chunkIdx >= entryCount) {
                return null;
            }

            long idxOffset = chunkIdx << 3;
            indexFile.seek(idxOffset);

            byte[] buf = new byte[8];
            int nread = indexFile.read(buf);

            if (nread == -1) {
                logInfo("ooops nread is -1 on index file, database: " + name);
            }

            if (nread != 8) {
                failWith("corrupt index-entry for chunkNo = " + chunkIdx + ": " + 8 + " bytes expected,"
                        + " but " + nread + " read");
            }

            long dataOffset = SharedUtils.readLong(buf); // index entry is dataoffset

            if (dataOffset == 0) {
                return null;
            }

            buf = new byte[HEADER_LEN];
            dataFile.seek(dataOffset);
            nread = dataFile.read(buf);

            if (nread != buf.length) {
                failWith("corrupt chunk-header: " + buf.length + " bytes expected," + " but " + nread + " read");
            }

            for (int i = 0; i != 8; i++) {
                if (MAGIC[i] != buf[i]) {
                    failWith("chunk MAGIC of " + chunkIdx + " chunk is corrupt at " + i + " position");
                }
            }

            ByteBuffer2 hdr = new ByteBuffer2(buf, 8);
            ch = readChunkHeader(hdr);
            // The chunk number stored in the header is replaced by the slot actually read.
            ch.indexOffset = idxOffset;
            ch.dataOffset = dataOffset;

            chunks.put(chunkIdx, ch);

            return ch;
        } catch (Throwable th) {
            throw new RuntimeException(th);
        }
    }

    /**
     * The buffer must sit just after the magic. The 4-byte chunk number is turned into its index
     * byte offset by multiplying by 8, e.g. chunk 3 gives 24, followed by the reserved length,
     * data length and unsigned flags byte.
     */
    private static ChunkHeader readChunkHeader(ByteBuffer2 buf) {
        ChunkHeader ch = new ChunkHeader();
        ch.indexOffset = ((long) buf.readInt()) << 3;
        ch.fullLength = buf.readInt();
        ch.dataLength = buf.readInt();

        if (ch.dataLength == 0) {
            logInfo("oooooooops_e datLen is null!");
        }

        ch.flags = buf.readUnsignedByte();

        return ch;
    }

    /**
     * Always reads the 4 bytes at HEADER_LEN, which are the start of the data of the chunk at file
     * offset 0.
     */
    public final synchronized byte[] readMeta(int index) {
        try {
            dataFile.seek(HEADER_LEN);

            byte[] buf = new byte[4];
            int nread = dataFile.read(buf);

            if (nread != buf.length) {
                throw new RuntimeException("meta-data block of db " + name + " is corrupt!");
            }

            return buf;
        } catch (Throwable th) {
            throw new RuntimeException(th);
        }
    }

    /**
     * The seek is skipped when the pointer is already at the data. A short read fails only for
     * chunks other than the last entry; for the last one, the returned array keeps zeros past what
     * was read.
     */
    public final synchronized byte[] readChunk(int chunkIdx) {
        try {
            ChunkHeader ch = getChunk(chunkIdx);

            if (ch == null) {
                return null;
            }

            long dataOffset = ch.dataOffset + HEADER_LEN;

            if (dataFile.getFilePointer() != dataOffset) {
                dataFile.seek(dataOffset);
            }

            byte[] buf = new byte[ch.dataLength];
            int nread = dataFile.read(buf);

            if (nread != buf.length && chunkIdx != entryCount - 1) {
                failWith("corrupt chunk data: expected length " + buf.length + ", but " + nread + "read");
            }

            return buf;
        } catch (Throwable th) {
            throw new RuntimeException(th);
        }
    }

    /**
     * Sets the on-disk flags byte to 1 so repairIndex skips this copy; errors are only logged.
     */
    private synchronized void markChunkDeleted(int chunkIdx) {
        try {
            ChunkHeader ch = getChunk(chunkIdx);

            dataFile.seek(ch.dataOffset + FLAG_OFFSET);
            dataFile.write(1);

            ch.flags = 1;
        } catch (Throwable th) {
            logError("WRITE ERROR OCCURRED updating data chunk in " + name, th);
        }
    }

    /**
     * Writes the buffer's contents from 0 up to its limit.
     */
    public final synchronized void writeRecord(int chunkNo, ByteBuffer2 buf) {
        writeChunk(chunkNo, buf.data, 0, buf.limit);
    }

    // WARNING: expects non-indexed chunks to be written in the order from the beginning
    // to the end of sequence!
    public final synchronized void writeChunk(int chunkIdx, byte[] buf, int ofs, int len) {
        // A write goes ahead only if free space in the working directory exceeds 5 * max(1 MB,
        // len), e.g. a 3 MB chunk needs more than 15 MB free, and a global disable flag is off.
        // Otherwise an error is logged and nothing is written.
        final int mb = 1024 * 1024;

        long free = new java.io.File(".").getFreeSpace();
        int freeLimit = 5 * Math.max(mb, len);

        if (freeLimit < free && !AirControlServer.disableWritingToDisk) {
            // Skipping ahead fills the gap with empty slots, e.g. entryCount 3 and chunkIdx 6 add
            // 3 zero slots so chunk 6 becomes the next append.
            if (chunkIdx > entryCount) {
                logInfo("appending " + (chunkIdx - entryCount) + " zero-reference index entries");
                appendIndexSlots(chunkIdx - entryCount);
                logInfo("now entries count is " + entryCount);
            }

            // appendIndexEntry fails unless the index ends exactly at chunkIdx * 8.
            if (chunkIdx == entryCount) {
                logInfo("appending new chunk " + chunkIdx);

                ChunkHeader ch = new ChunkHeader();
                ch.dataOffset = allocateDataChunk();
                ch.indexOffset = appendIndexEntry(chunkIdx, ch.dataOffset);

                // The buf slice is written from ofs.
                writeChunkData(ch, chunkIdx, buf, ofs, len, true);

                // appendIndexEntry only grows indexLength, so the entry count is advanced here.
                entryCount++;

                chunks.put(chunkIdx, ch);

                indexFile = reopen(indexFile);

                logInfo("idx entries count now " + entryCount);
            } else {

                // a chunk counts as last when it is the last index entry and, in chunk-index mode,
                // also ends exactly at the end of the data file; such a chunk is rewritten in place

                boolean asLast = usesChunkIndex() ? (chunkIdx == entryCount - 1 && (getChunk(chunkIdx).dataOffset
                        + getChunk(chunkIdx).fullLength == dataEnd)) : chunkIdx == entryCount - 1;

                // The last chunk is rewritten with a freshly computed reserved length; since it
                // ends at dataEnd in chunk-index mode, growing it only extends the file.
                if (asLast) {
                    writeChunkData(getChunk(chunkIdx), chunkIdx, buf, ofs, len, true);
                } else {
                    // Without a chunk index, only the last entry may be rewritten.
                    if (!usesChunkIndex()) {
                        throw new RuntimeException("cannot update chunk " + chunkIdx + " in the middle" + " (numIndexEntries: "
                                + entryCount + ")");
                    }

                    ChunkHeader ch = getChunk(chunkIdx);
                    // Room for data inside the reserved space; -1 when the slot is empty.
                    int maxLen = ch != null ? ch.fullLength - HEADER_LEN : -1;

                    if (ch == null) {
                        // no index entry at this position yet: append the chunk to the end of the data file
                        // and point the index entry at it

                        ch = new ChunkHeader();
                        // The slot already exists, because slots up to entryCount were created
                        // earlier.
                        ch.indexOffset = chunkIdx << 3;
                        ch.dataOffset = allocateDataChunk();

                        writeChunkData(ch, chunkIdx, buf, ofs, len, true);
                        chunks.put(chunkIdx, ch);

                        writeIndexEntry(chunkIdx, ch.dataOffset);

                        indexFile = reopen(indexFile);

                        logInfo("WRITING to empty index-entry at chunk " + chunkIdx + " idxEntCnt " + entryCount);
                    } else if (maxLen < len) {
                        // the chunk has no room for the new data: mark the old copy deleted, so that
                        // reindexing skips it, and write the chunk anew at the end of the data file

                        logInfo("!!!!!!! MOVING CHUNK " + chunkIdx + " !!!!!!!\n");

                        // The old copy is flagged on disk, while the same header object is reused
                        // for the new location, so its in-memory flags are reset.
                        markChunkDeleted(chunkIdx);
                        ch.flags = 0; // indicates clean chunk

                        ch.dataOffset = allocateDataChunk();

                        writeChunkData(ch, chunkIdx, buf, ofs, len, true);
                        writeIndexEntry(chunkIdx, ch.dataOffset);

                        indexFile = reopen(indexFile);
                    } else {
                        // The data fits, so the reserved length is kept and the chunk that follows
                        // is not overwritten.
                        writeChunkData(ch, chunkIdx, buf, ofs, len, false);
                    }
                }
            }

            // Every write path ends with a fresh data file handle.
            dataFile = reopen(dataFile);
        } else {
            Loggers2.serverLog.error("\n\n*** WARNING: Can't write database changes to the disk. No free space left.");
        }
    }

    // return true to allow writing chunks at any position through the chunk index,
    // false when chunks are only written in order
    public boolean usesChunkIndex() {
        // TimelineDatabase returns false, which allows rewriting only the last chunk.
        return true;
    }

    // version string that is stored within the db's meta-data block
    public String getVersion() {
        // writeInitialMeta stores this string as the data of the meta block.
        return "[V0.0.1]    " + "dbmeta";
    }

    /**
     * Reads the first 8 data bytes of the chunk at offset 0, seeking only when the pointer is
     * elsewhere.
     */
    public final byte[] readMetaInfo(int blockIdx) {
        try {
            if (dataFile.getFilePointer() != HEADER_LEN) {
                dataFile.seek(HEADER_LEN);
            }

            // read 8 bytes of the meta-data block

            byte[] buf = new byte[8];
            dataFile.read(buf);

            return buf;
        } catch (IOException e) {
            logError("failed reading meta-info chunk for database " + name, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing once the data file holds anything. Otherwise the version string becomes chunk 0
     * at offset 0, with no index entry.
     */
    public final void writeInitialMeta() {
        if (!hasData()) {
            try {
                byte[] buf = getVersion().getBytes();

                ChunkHeader ch = new ChunkHeader();
                ch.dataOffset = 0;
                writeChunkData(ch, 0, buf, 0, buf.length, true);
                dataFile = reopen(dataFile);
            } catch (Throwable th) {
                throw new RuntimeException(th);
            }
        }
    }

    /**
     * Writes the header, data and any slack zeros at ch.dataOffset. With updateFullLength false,
     * the existing reserved length is kept. The flags byte is always written as 0. I/O errors are
     * logged rather than thrown, yet dataEnd is still raised to cover the chunk's reserved extent.
     */
    public final void writeChunkData(ChunkHeader ch, int chunkIdx, byte[] buf, int ofs, int len, boolean updateFullLength) {
        int toAppendLen = 0;

        ch.dataLength = len;

        if (updateFullLength) {
            toAppendLen = len * chunkSlack;
            ch.fullLength = HEADER_LEN + len + toAppendLen;
        }

        ByteBuffer2 tmp = new ByteBuffer2();

        tmp.writeBytes(MAGIC);
        tmp.writeInt(chunkIdx); // chunkIdx

        tmp.writeInt(ch.fullLength);
        tmp.writeInt(len); // data len
        tmp.writeByte(0); // flags

        try {
            dataFile.seek(ch.dataOffset);
            dataFile.write(tmp.data, 0, tmp.limit);
            dataFile.write(buf, ofs, len);

            if (toAppendLen != 0) {
                dataFile.write(new byte[toAppendLen]);
            }
        } catch (Throwable th) {
            logError("WRITE ERROR OCCURRED updating data chunk in " + name, th);
        } finally {
            // dataEnd only grows, so rewriting a chunk in the middle never pulls it back.
            if (ch.dataOffset + ch.fullLength > dataEnd) {
                dataEnd = ch.dataOffset + ch.fullLength;
            }
        }
    }

    /**
     * Appends len zero-filled slots, which getChunk reads as empty. If the write throws, the error
     * is logged and neither indexLength nor entryCount changes.
     */
    private synchronized void appendIndexSlots(int len) {
        try {
            indexFile.seek(indexLength);

            byte[] buf = new byte[len << 3];

            indexFile.write(buf);
            indexLength += buf.length;

            indexFile = reopen(indexFile);

            entryCount += len;
        } catch (Throwable th) {
            logError("WRITE ERROR OCCURRED updating index chunk in " + name, th);
        }
    }

    public final void setChunkSlack(int chunkSlack) {
        this.chunkSlack = chunkSlack;
    }

    public final int getEntryCount() {
        return entryCount;
    }

    /**
     * The f == indexFile test picks which file to reopen, so callers must pass the current
     * indexFile or dataFile field.
     */
    private RandomAccessFile reopen(RandomAccessFile f) {
        if (reopenDisabled) {
            return f;
        }

        try {
            f.close();
            f = new RandomAccessFile(f == indexFile ? indexFileObj : dataFileObj, "rw");
        } catch (Throwable th) {
            throw new RuntimeException(th);
        }

        return f;
    }

    /**
     * The index must be 8-byte aligned and end exactly at chunkIdx * 8. Example: chunkIdx 4 needs
     * indexLength 32, returns 32 and leaves 40. indexLength advances even when the write fails.
     */
    private synchronized long appendIndexEntry(int chunkIdx, long dataOffset) {
        if (indexLength % 8 != 0) {
            failWith("wrong index-entry alignment in index, file length is " + indexLength + " should be "
                    + (((long) chunkIdx) << 3));
        }

        if (((long) chunkIdx) << 3 != indexLength) {
            failWith("can only append right after the last index entry, expected index file size "
                    + (((long) chunkIdx) << 3) + ", but current is " + indexLength);
        }

        long toRet = indexLength;
        try {
            indexFile.seek(indexLength);
            indexFile.write(ByteBuffer2.toLongBytes(dataOffset));
        } catch (Throwable th) {
            logError("WRITE ERROR OCCURRED appending index entry in " + name, th);
        }

        indexLength += 8;

        return toRet;
    }

    /**
     * Overwrites an existing slot; indexLength and entryCount stay unchanged.
     */
    private synchronized void writeIndexEntry(int chunkIdx, long dataOffset) {
        try {
            getChunk(chunkIdx);

            indexFile.seek(chunkIdx << 3);
            indexFile.write(ByteBuffer2.toLongBytes(dataOffset));
        } catch (Throwable th) {
            logError("WRITE ERROR OCCURRED appending index entry in " + name, th);
        }
    }

    /**
     * Pads dataEnd with zeros to the next multiple of 16. Example: dataEnd 37 gives toAlign 11 and
     * returns 48, while 48 gives toAlign 16 and writes nothing. No space is reserved;
     * writeChunkData moves dataEnd past the chunk.
     */
    private synchronized long allocateDataChunk() {
        try {
            // keep data blocks aligned by 16 bytes

            int niceAlignedVal = 16;
            int toAlign = (int) (niceAlignedVal - (dataEnd % niceAlignedVal));

            if (toAlign != 0 && toAlign != niceAlignedVal) {
                dataFile.seek(dataEnd);

                dataEnd += toAlign;
                dataFile.write(new byte[toAlign]);
            }

            return dataEnd;
        } catch (Throwable th) {
            logError("WRITE ERROR OCCURRED updating data chunk in " + name, th);

            return dataEnd;
        }
    }

    /**
     * Both handles are replaced, as syncAndClose and DbSegment require before closing.
     */
    public final synchronized void reopenFiles() {
        indexFile = reopen(indexFile);
        dataFile = reopen(dataFile);
    }

}
