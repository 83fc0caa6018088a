package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times are whole seconds since 1970 in an int. now holds the current second and timeOfDay the
 * local seconds since midnight, as of the last update and refreshDate, so one pass over the model
 * sees a single time.
 */
public final class Clock {
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String[] DAY_NAMES = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	public static final String[] MONTH_NAMES = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };
	/**
	 * A duration no real pair of times gives.
	 */
	public static final int NO_TIME = Integer.MIN_VALUE;

	public static Clock current;
	public static int now;
	public static int timeOfDay;
	/**
	 * Server time minus local time; set on the client by init, so both sides share one time.
	 */
	private static int offset;

	public static Clock create() {
		update();
		return new Clock();
	}

	public static void init(int serverTime) {
		offset = serverTime - fromMillis(System.currentTimeMillis());
	}

	public static int now() {
		return fromMillis(System.currentTimeMillis()) + offset;
	}

	public static void update() {
		now = now();
	}

	public static void refreshDate() {
		timeOfDay = secondsOfDay(now);
	}

	public static int secondsOfDay(int time) {
		Calendar c = Calendar.getInstance();
		c.setTime(toDate(time));
		return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
	}

	public static int fromMillis(long millis) {
		return (int) (millis / 1000);
	}

	public static int toSeconds(Date date) {
		return fromMillis(date.getTime());
	}

	public static Date toDate(int time) {
		return new Date(toUnixSeconds(time) * 1000L);
	}

	public static long toUnixSeconds(int time) {
		return time;
	}

	public static String format(int time, String pattern) {
		return new SimpleDateFormat(pattern).format(toDate(time));
	}

	public static String format(int time) {
		return format(time, DATE_TIME_FORMAT);
	}
}
