package unnamed;

import java.util.Map;

final class DownlinkCapExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings, ByteBuffer2 buffer, String name) {
		// The downlink capacity from getInt is written as a four-byte int.
		buffer.writeInt(getInt("wlanDownlinkCapacity", settings));
		return true;
	}
}
