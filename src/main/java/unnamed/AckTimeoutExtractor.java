package unnamed;

import java.util.Map;

final class AckTimeoutExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings, ByteBuffer2 buffer, String format) {
		// -1 when missing
		buffer.writeInt(getInt("ackTimeout", settings));
		return true;
	}
}
