/*
 * Writes the afOpmode setting as one byte converted by OperationMode.parseModeName; the value,
 * null included, goes straight to the parser.
 */
package unnamed;

import java.util.Map;

final class AfOpmodeExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings,
			ByteBuffer2 buffer, String unused) {
		buffer.writeByte(OperationMode.parseModeName(settings.get("afOpmode")));
		return true;
	}
}
