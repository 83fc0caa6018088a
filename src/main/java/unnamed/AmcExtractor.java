package unnamed;

import java.util.Map;

final class AmcExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings, ByteBuffer2 buffer, String format) {
		// Like AMQ: 0 when WLAN is disabled or the value is outside 0 to 100.
		int capacity = isWlanEnabled(settings) ? getInt("wlanPollingCapacity", settings) : 0;
		buffer.writeByte(capacity >= 0 && capacity <= 100 ? capacity : 0);
		return true;
	}
}
