package unnamed;

import java.util.Map;

final class TxModRateExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		String key = "txModRate";
		if (metaMap.containsKey(key)) {
			// The rate name is stored as its index byte.
			int index = MimoRateMode.parseRateName(metaMap.get(key));
			writer.writeByte(index);
			return true;
		}
		return false;
	}
}
