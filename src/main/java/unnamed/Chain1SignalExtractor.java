package unnamed;

import java.util.Map;

final class Chain1SignalExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> metaMap, ByteBuffer2 writer, String ifName) {
		int rxPower;
		if (DeviceMetaFields.hasLinkState(metaMap)) {
			rxPower = getIntOrZero("afRxpower1", metaMap, 0);
			// +/-1000 marks a missing reading
			if ((rxPower == 1000) || (rxPower == -1000)) {
				rxPower = 0;
			}
			writer.writeByte(rxPower);
		} else {
			// Without the WLAN flag, the plain chain 1 signal is used.
			writer.writeByte(getIntOrZero("chain1Signal", metaMap, 0));
		}
		return true;
	}
}
