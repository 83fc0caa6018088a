package unnamed;

import java.util.Map;

final class AfTxCapacityExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		// Written unconditionally as an int.
		writer.writeInt(getInt("afTxcapacity", metaMap));
		return true;
	}
}
