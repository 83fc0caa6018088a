package unnamed;

import java.util.Map;

final class UptimeExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		// Written unconditionally, unlike the optional metrics.
		writer.writeInt(getInt("uptime", metaMap));
		return true;
	}
}
