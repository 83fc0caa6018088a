/*
 * Stores afTxchanbw as the raw int bits of its parsed float, for example "20" becomes 0x41A00000;
 * a missing key returns false and writes no bytes.
 */
package unnamed;

import java.util.Map;

final class AfTxChanBwExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings, ByteBuffer2 buffer, String unused) {
		String rawValue = settings.get("afTxchanbw");
		if (rawValue == null) {
			return false;
		}
		Float floatValue = Float.valueOf(rawValue);
		buffer.writeInt(Float.floatToIntBits(floatValue));
		return true;
	}
}
