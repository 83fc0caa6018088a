package unnamed;

import java.util.Map;

final class NumClientsExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings, ByteBuffer2 buffer, String format) {
		// The connection count is written as a short, keeping only its low 16 bits.
		buffer.writeShort(getInt("wlanConnections", settings));
		return true;
	}
}
