package unnamed;

import java.util.Map;

final class LoadAvgExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		// Float load average converted to int for one byte.
		int load = getIntFromFloat("loadavg", metaMap);
		writer.writeByte(load);
		return true;
	}
}
