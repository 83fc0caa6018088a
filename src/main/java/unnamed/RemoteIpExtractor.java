/*
 * Writes the remoteIp setting into the buffer as the long that CidrBlock.ipToLong produces.
 */
package unnamed;

import java.util.Map;

final class RemoteIpExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings, ByteBuffer2 buffer, String unused) {
		buffer.writeLong(CidrBlock.ipToLong(settings.get("remoteIp")));
		return true;
	}
}
