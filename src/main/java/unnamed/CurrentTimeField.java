/*
 * A read-only time display that renders the current Clock time as "dd MMM yyyy HH:mm" in English,
 * refreshing its text before each measure and draw so layout and painting both use the latest
 * time.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class CurrentTimeField extends TextField {
	private SimpleDateFormat dateFormat;

	public CurrentTimeField(ScheduleDialog tg) {
		super("");

		dateFormat = (new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH));
	}

	@Override
	public final Size measure(Size dh, Canvas du) {
		refreshTime();
		return super.measure(dh, du);
	}

	@Override
	public final void draw(Canvas du) {
		refreshTime();
		super.draw(du);
	}

	private void refreshTime() {
		String stime = dateFormat.format(Clock.toDate(Clock.now()));
		text = stime;
	}
}
