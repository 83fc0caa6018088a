package unnamed;

import java.util.Map;

final class CpuUsageExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		String key = "cpuUsage";
		if (metaMap.containsKey(key)) {
			Float percentFloat = getFloat(key, metaMap);
			// Rounded to a whole percent byte; 42.6 becomes 43.
			writer.writeByte(Math.round(percentFloat.floatValue()));
			return true;
		}
		return false;
	}
}
