/*
 * Raw segment chunk plus each device's offset and length within it.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class SegmentData {
	Map<Integer, Long> segmentOffsets = new HashMap<Integer, Long>();
	byte[] data;

}
