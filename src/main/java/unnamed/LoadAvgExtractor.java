package unnamed;

import java.util.Map;

final class LoadAvgExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		// Load average in hundredths for one byte; 255 means unset, so a larger load is held as 254.
		int load = getIntFromFloat("loadavg", metaMap);
		if (load >= 0) {
			load = Math.min(Math.round(getFloat("loadavg", metaMap) * 100), 254);
		}
		writer.writeByte(load);
		return true;
	}
}
