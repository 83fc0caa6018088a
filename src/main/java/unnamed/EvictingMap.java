/*
 * Byte-array store for in-memory tiles that drops its oldest-inserted entry once it holds more
 * than 250.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

final class EvictingMap extends LinkedHashMap<String, byte[]> {
	private TileCache owner;

	EvictingMap(TileCache owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected final boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
		int maxRecords = 250;
		if (super.size() > maxRecords) {
			// Recorded so TileMapBase.renderTiles later releases that key's texture.
			owner.evictedKeys.add(eldest.getKey());
			return true;
		}
		return false;
	}
}
