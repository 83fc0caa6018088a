package unnamed;

import com.alvavia.ac.model.nodes.Firmware;

import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Task message texts, from the TaskResources bundle kept the same way as BackupMessages, and
 * reading of firmware image headers.
 */
public final class Utils {
	private static ResourceBundle bundle;

	public static synchronized ResourceBundle bundleFor(final Locale locale) {
		if (bundle == null || !bundle.getLocale().equals(locale)) {
			bundle = ResourceBundle.getBundle("com.alvavia.ac.model.tasks.TaskResources", locale);
		}
		return bundle;
	}

	/**
	 * An unknown code is shown as it is, with no parameters filled in.
	 */
	public static String format(final String code, final Object[] params) {
		final ResourceBundle bundle = bundleFor(Locale.US);
		return bundle.containsKey(code) ? MessageFormat.format(bundle.getString(code), params) : code;
	}

	/**
	 * An image starts with "UBNT" and its version text, zero padded to 256 bytes.
	 */
	public static Firmware parseFirmware(final byte[] data) {
		if (data.length < 260 || !new String(data, 0, 4, StandardCharsets.US_ASCII).equals("UBNT")) {
			throw new IllegalArgumentException("Not a firmware image");
		}
		int end = 4;
		while (end < 260 && data[end] != 0) {
			end++;
		}
		final Firmware firmware = new Firmware();
		firmware.setVersionString(new String(data, 4, end - 4, StandardCharsets.US_ASCII));
		firmware.setSize(data.length);
		return firmware;
	}
}
