package unnamed;

import java.util.Map;

final class ApMacExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		String apMac = metaMap.get("apMac");
		MacAddress addr = MacAddress.parse(apMac);
		// MAC written as a long.
		writer.writeLong(addr.toLong());
		return true;
	}
}
