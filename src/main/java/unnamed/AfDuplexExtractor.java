/*
 * Writes the afDuplex setting as one byte parsed by DuplexProperty, or -1 when the key is absent,
 * and always reports success.
 */
package unnamed;

import java.util.Map;

final class AfDuplexExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings,
			ByteBuffer2 buffer, String unused) {
		String value = settings.get("afDuplex");
		
		if (value == null) {
			buffer.writeByte(-1);
		} else {
			buffer.writeByte(DuplexProperty.parseDuplex(value));
		}
		
		return true;
	}
}
