/*
 * Writes the afRxchanbw setting as the 32-bit IEEE bit pattern of its float value; returns false
 * and writes nothing when the key is absent.
 */
package unnamed;

import java.util.Map;

final class AfRxChanBwExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings,
			ByteBuffer2 buffer, String name) {
		String value = settings.get("afRxchanbw");
		if (value == null)
			return false;
		int bits = Float.floatToIntBits (Float.valueOf(value));
		buffer.writeInt (bits);
		return true;
	}
}
