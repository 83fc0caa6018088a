package unnamed;

import java.util.Map;

final class TxThroughputExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		String key1;
		if (DeviceMetaFields.hasLinkState(metaMap)) {
			// With the WLAN flag, ath0 transmit counts read lanRxBytes, the opposite direction.
			key1 = ifName.equals("ath0") ? "lanRxBytes" : "lanTxBytes";
		} else {
			key1 = ifName.equals("ath0") ? "wlanTxBytes" : "lanTxBytes";
		}
		long bytes = getLong(key1, metaMap);
		writer.writeLong(bytes);
		int uptime = 0;
		// After a soft restart uptime is written as 0.
		if (!metaMap.containsKey("softRestart")) {
			uptime = getInt(DeviceMetaFields.uptime.name, metaMap);
		}
		writer.writeInt(uptime);
		return true;
	}
}
