package unnamed;

import java.util.Map;

final class IfStatusExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		String plugged = metaMap.get("lanPlugged");
		// Only the string "1" writes 1; missing or other values write 0.
		writer.writeByte((plugged != null) && (plugged.equals("1")) ? 1 : 0);
		return true;
	}
}
