/*
 * Supplies the statistics groups kept for one device and field.
 */
package unnamed;

import java.util.Collection;

public interface StatsDataProvider {
    Collection<FieldStatsSet> getStats(int deviceId, int fieldId);
}
