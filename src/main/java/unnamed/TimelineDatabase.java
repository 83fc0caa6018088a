package unnamed;

// timeline store: chunks are only written in order, and the data end
// is taken from the end of the last chunk
final class TimelineDatabase extends IndexedDatabase {
    TimelineDatabase(DbSegment timelineObj, String name) {
        super(name);
    }

    // called after the db files are opened
    @Override
    public final void onOpen() {
        // dataEnd is reset to the end of the last chunk, so any trailing bytes in the file are
        // written over.
        if (dataEnd != 0 && entryCount > 1) {
            ChunkHeader ch = getChunk(entryCount - 1);
            dataEnd = ch.dataOffset + ch.fullLength;
        }
    }

    @Override
    public final boolean usesChunkIndex() {
        return false;
    }
}
