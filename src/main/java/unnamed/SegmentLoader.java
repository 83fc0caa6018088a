/*
 * Callback that receives a SegmentStore and segments keyed by string.
 */
package unnamed;

import java.util.Map;

public interface SegmentLoader {
    void load(SegmentStore store, Map<String, TreeItem> segments);
}
