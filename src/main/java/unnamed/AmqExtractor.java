package unnamed;

import java.util.Map;

final class AmqExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings,
			ByteBuffer2 buffer, String format) {
		// Written as 0 when WLAN is disabled or the value is outside 0 to 100.
		int quality = 0;
		
		if (isWlanEnabled(settings)) {
			int value = getInt("wlanPollingQuality", settings);
			
			if ((value >= 0) && (value <= 100)) {
				quality = value;
			}
		}
		
		buffer.writeByte(quality);

		return true;
	}
}
