/*
 * Parses the remoteMac setting with MacAddress and writes its long form into the buffer.
 */
package unnamed;

import java.util.Map;

final class RemoteMacExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings, ByteBuffer2 buffer, String unused) {
		buffer.writeLong(MacAddress.parse(settings.get("remoteMac")).toLong());
		return true;
	}
}
