package unnamed;

import java.util.Map;

final class SignalExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		// Defaults to 0 when signal is missing.
		writer.writeByte(getIntOrZero("signal", metaMap, 0));
		return true;
	}
}
