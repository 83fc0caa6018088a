/*
 * Formats integer timestamps with SimpleDateFormat after converting them through Clock.toDate. It
 * offers static helpers and can also act as a Formatter instance bound to one pattern.
 */
package unnamed;

import java.text.SimpleDateFormat;

public final class TimestampFormat implements Formatter {
	
	private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
	private static SimpleDateFormat NO_SEC_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	
	/**
	 * Unlike the other methods, this one formats 0 instead of mapping it to an empty string.
	 */
	public static String formatTimestamp(int timestamp) {
		return DATE_TIME_FORMAT.format(Clock.toDate(timestamp));
	}

	public static String formatTimestampWith(int timestamp, String format) {
		if (timestamp == 0) {
			return "";
		} else {
			// A new formatter is built from the given pattern on each call.
			SimpleDateFormat f = new SimpleDateFormat(format);
			return f.format(Clock.toDate(timestamp));
		}
	}
	private SimpleDateFormat format;
	

	public TimestampFormat(String format) {
		this.format = new SimpleDateFormat(format);
	}
	

	@Override
	public final String format(Object o) {
		// Expects an Integer; 0 renders as an empty string.
		int ts = ((Integer) o).intValue();
		if (ts == 0)
			return "";
		else
			return format.format(Clock.toDate(((Integer) o).intValue()));
	}
}
