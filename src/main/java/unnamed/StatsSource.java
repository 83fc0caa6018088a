/*
 * Contract for an id-numbered source of FieldStatsSet objects keyed by integer.
 */
package unnamed;

import java.util.Map;

public interface StatsSource {
	int getId();

	Map<Integer, ? extends FieldStatsSet> getFieldSets();
}
