/*
 * Writes the cinr setting, read through getInt, into the buffer as a single byte.
 */
package unnamed;

import java.util.Map;

final class CinrExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings,
			ByteBuffer2 buffer, String name) {
		buffer.writeByte(getInt("cinr", settings));
		return true;
	}
}
