package unnamed;

import java.util.Map;

final class NoiseExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		// Written unconditionally as a single byte.
		writer.writeByte(getInt("noise", metaMap));
		return true;
	}
}
