package unnamed;

import java.util.Map;

final class RxRateExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		String key = "wlanRxRate";
		float bitsFloat = getFloat(key, metaMap);
		int mbps = Math.round(bitsFloat);
		// Mbps rounded, then scaled: 130.4 gives 130000000; over 2147 Mbps overflows int.
		int bps = mbps * 1000000;
		writer.writeInt(bps);
		return true;
	}
}
