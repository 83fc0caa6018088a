/*
 * Writes the afTxpower setting, read as an int by the inherited getInt, as one byte.
 */
package unnamed;

import java.util.Map;

final class AfTxPowerExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings,
			ByteBuffer2 buffer, String format) {
		buffer.writeByte(getInt("afTxpower", settings));
		return true;
	}
}
