package unnamed;

import java.util.Map;

final class CcqExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		String key = "ccq";
		if (!metaMap.containsKey(key))
			return false;
		float ccq = getInt(key, metaMap);
		// CCQ arrives in thousandths: 955 gives 95.5, rounded to 96 percent.
		float ccqPercent = ccq / 1000.0F;
		int achievedPercent = Math.round(ccqPercent * 100.0F);
		writer.writeByte(achievedPercent);
		return true;
	}
}
