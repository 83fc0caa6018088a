package unnamed;

import java.util.Map;

final class MemFreeExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		Integer value = getInt("memFree", metaMap);
		// A missing value returns false and writes nothing.
		if (value != null) {
			writer.writeInt(value.intValue());
			return true;
		}
		return false;
	}
}
