package unnamed;

import java.util.Map;

final class WlanOpModeStringExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings,
			ByteBuffer2 buffer, String unused) {
		String value;

		// containsKey prefers afOpmode even when it maps to null; otherwise wlanOpmode is used.
		if (settings.containsKey("afOpmode")) {
			value = settings.get("afOpmode");
		} else {
			value = settings.get("wlanOpmode");
		}
		
		buffer.writeByteString(value);
		return true;
	}
}
