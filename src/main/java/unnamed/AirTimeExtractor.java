package unnamed;

import java.util.Map;

final class AirTimeExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		String key = "airTime";
		if (metaMap.containsKey(key)) {
			Float percentFloat = getFloat(key, metaMap);
			// Rounded to a whole percent byte.
			writer.writeByte(Math.round(percentFloat.floatValue()));
			return true;
		}
		return false;
	}
}
