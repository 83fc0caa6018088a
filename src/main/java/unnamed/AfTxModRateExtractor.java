/*
 * Writes afTxmodrate as the byte MimoRateMode.parseRateName returns, or -1 when the setting is
 * missing; the result is always true.
 */
package unnamed;

import java.util.Map;

final class AfTxModRateExtractor extends ConfigParser {
	@Override
	public final boolean applySetting(Map<String, String> settings, ByteBuffer2 buffer, String name) {
		String x = settings.get("afTxmodrate");

		if (x == null) {
			buffer.writeByte(-1);
		} else {
			buffer.writeByte(MimoRateMode.parseRateName(x));
		}

		return true;
	}
}
