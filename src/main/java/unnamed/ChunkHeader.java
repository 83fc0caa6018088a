package unnamed;

/**
 * Header of one chunk as kept in memory; flags bit 0 set means deleted.
 */
public final class ChunkHeader {
    long indexOffset; // offset of the chunk's entry in the index file

    long dataOffset;

    int fullLength; // space reserved for the chunk in the data file, header included
    int dataLength;

    int flags;

    protected ChunkHeader() {
    }
}
