package unnamed;

import java.util.Map;

final class AfTxFreqExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		// Frequency written as a short.
		writer.writeShort(getInt("afTxfreq", metaMap));
		return true;
	}
}
