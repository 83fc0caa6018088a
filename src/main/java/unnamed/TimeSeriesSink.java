/*
 * Collects event segments per mac and scale, exposes them as tree items, decodes a map from bytes,
 * and iterates the segments.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public interface TimeSeriesSink extends Iterable<EventsSegment> {
    void addItem(int mac, ScaleInfo info, EventsSegment items);
    List<TreeItem> getEntries();
    Map<String, TreeItem> decodeMap(byte[] data);
    void reset();

    void start();

    void stopAndFlush();
}
