/*
 * Map of segment data that, after each put, drops its eldest entry once size exceeds
 * MAX_CACHED_SEGMENTS.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruSegmentCache extends LinkedHashMap<Long, SegmentData> {


	LruSegmentCache(StatsTracker _this) {
	}

	@Override
	protected final boolean removeEldestEntry(Map.Entry<Long, SegmentData> eldest) {
		return size() > StatsTracker.MAX_CACHED_SEGMENTS;
	}
}
