/*
 * Returns one field's stored values for a device between two timestamps at a scale.
 */
package unnamed;

public interface RangeQuery {
    CommandBuffer queryRange(int deviceId, int infoId, int startTimestamp, int endTimestamp, ScaleInfo sizeModel);
}
