package unnamed;

import java.util.Map;

final class UplinkCapExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings,
		ByteBuffer2 buffer, String name) {
		// The uplink capacity from getInt is written as a four-byte int.
		buffer.writeInt(getInt("wlanUplinkCapacity", settings));
		return true;
	}
}
