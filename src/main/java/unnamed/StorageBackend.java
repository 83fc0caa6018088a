/*
 * Contract for a stats storage backend: encoding bytes and decoding them into channel groups,
 * editing ranges and segments, a start and stop lifecycle, seeking and scaled iteration.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public interface StorageBackend {
    byte[] encode(byte[] data);
    List<TimedChannelGroup> decode(byte[] data, boolean zeroed);
    void applyRange(int from, int to, FieldStatsSet range);
    void remove(FieldSegment segment);
    void reset();
    void start();
    void stopAndFlush();
    void seek(int timestamp);

    Iterator<? extends StatsSource> iterate(ScaleInfo scaler);
}
