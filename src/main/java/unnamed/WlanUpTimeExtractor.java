package unnamed;

import java.util.Map;

final class WlanUpTimeExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		// Written unconditionally as an int.
		writer.writeInt(getInt("wlanUptime", metaMap));
		return true;
	}
}
