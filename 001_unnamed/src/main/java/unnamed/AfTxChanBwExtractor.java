package unnamed;

import java.util.Map;

final class AfTxChanBwExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings, ByteBuffer2 buffer, String unused) {
		// The channel width is sent as raw float bits in four bytes.
		Float floatValue = Float.valueOf(settings.get("afTxchanbw"));
		buffer.writeInt(Float.floatToIntBits(floatValue));
		return true;
	}
}
