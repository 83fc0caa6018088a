/*
 * Encodes the afLinkState setting into one byte through RadioStateValue.parseStateName, writing -1
 * instead when the map has no such key.
 */
package unnamed;

import java.util.Map;

final class AfLinkStateExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings, ByteBuffer2 buffer, String name) {
		String stringValue = settings.get("afLinkState");

		if (stringValue == null) {
			buffer.writeByte(-1);
		} else {
			buffer.writeByte(RadioStateValue.parseStateName(stringValue));
		}

		return true;
	}
}
