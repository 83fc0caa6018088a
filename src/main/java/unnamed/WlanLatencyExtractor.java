package unnamed;

import java.util.Map;

final class WlanLatencyExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings, ByteBuffer2 buffer, String keys) {
		int value = getInt ("wlanTxLatency", settings);
		
		// -1 from getInt means absent, so latency is the fallback key.
		if (value == -1) {
			value = getInt("latency", settings);
		}
		
		// The value is scaled by 1000 unless it is -1, e.g. 5 becomes 5000.
		buffer.writeInt((value == -1) ? -1 : value * 1000);
		
		return true;
	}
}
