package unnamed;

import java.util.Map;

final class LanSpeedExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		String speed = metaMap.get("lanSpeed");
		if (speed == null) {
			// A missing speed writes code 1 rather than parsing.
			writer.writeByte(1);
		} else {
			int speedCode = LinkSpeedProperty.parseSpeed(speed);
			writer.writeByte(speedCode);
		}
		return true;
	}
}
