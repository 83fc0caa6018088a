/*
 * Builds a date and time entry widget with two optional parts: a date text field plus a "..."
 * button, both of which open a calendar dialog, and hour and minute combo boxes. The initial
 * timestamp fills every control that is created. Afterwards the date is always read back by
 * parsing the field text with the shared format, so whatever text is in the field counts, whether
 * typed or chosen in the dialog. getError flags a date that won't parse, and getSeconds adds the
 * time-of-day seconds to the parsed date's seconds.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTimePicker extends Container2 {

	/**
	 * Kept so that getError and getSeconds only touch controls that were created; controls for a
	 * hidden part stay null.
	 */
	private boolean showDate;

	private boolean showTime;
	SimpleDateFormat dateFormat;
	protected TextField dateField;
	private ComboBox hourBox;
	private ComboBox minuteBox;

	public DateTimePicker(final boolean showDate, final boolean showTime, final int timestamp) {
		this.dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
		this.showDate = showDate;
		this.showTime = showTime;
		setLayout(new Border2(0, 5));

		if (showDate) {
			final Date date = Clock.toDate(timestamp);
			this.dateField = new DatePickerButton(this, this.dateFormat.format(date), timestamp);
			this.dateField.setWidth(75);
			this.dateField.setDisabled(false);
			add(this.dateField);
			add(new Button2("...").setWidth(30).addChangeListener(new OpenDatePopupListener(this, timestamp)));
		}
		if (showTime) {
			this.hourBox = new ComboBox();
			this.minuteBox = new ComboBox();
			for (int i = 0; i <= 23; i++) {
				this.hourBox.addItem((i < 10 ? "0" : "") + i + " Hr.", Integer.valueOf(i));
			}
			for (int i = 0; i <= 59; i++) {
				this.minuteBox.addItem((i < 10 ? "0" : "") + i + " Min.", Integer.valueOf(i));
			}
			// Example: 45059 seconds gives hour 12 and minute 30, and the leftover 59 seconds are
			// dropped.
			final int seconds = Clock.secondsOfDay(timestamp);
			final int hrs = seconds / 3600;
			final int mins = seconds % 3600 / 60;
			this.hourBox.selectByValue(hrs);
			this.minuteBox.selectByValue(mins);
			this.hourBox.setWidth(80);
			this.minuteBox.setWidth(80);
			add(this.hourBox);
			add(this.minuteBox);
		}
	}

	protected final void openCalendar(final int timestamp) {
		final int selectedSeconds = parseSelectedSeconds();
		// Opens on the date typed in the field if it parses; otherwise it opens on the timestamp
		// given at construction.
		final CalendarDialog dialog = new CalendarDialog("Select Date", selectedSeconds != -1 ? selectedSeconds : timestamp);
		dialog.showWithListener(this, new DateSelectListener(this, dialog));
	}

	/**
	 * Returns -1 when the text doesn't match the day, short month and year pattern.
	 */
	private int parseSelectedSeconds() {
		try {
			return Clock.toSeconds(this.dateFormat.parse(this.dateField.getText()));
		} catch (final ParseException e) {
			return -1;
		}
	}

	/**
	 * Returns null when the date part is hidden or its text parses.
	 */
	public final String getError() {
		String errMsg = null;
		if (this.showDate) {
			final int dateSeconds = parseSelectedSeconds();
			if (dateSeconds == -1) {
				errMsg = "Invalidate date";
			}
		}
		return errMsg;
	}

	public final int getSeconds() {
		int result = 0;
		if (this.showTime) {
			// Example: 12 Hr. and 30 Min. give 45000 seconds, which are then added to the parsed
			// date's seconds.
			result += this.hourBox.getSelectedInteger() * 3600 + this.minuteBox.getSelectedInteger() * 60;
		}
		if (this.showDate) {
			final int dateSeconds = parseSelectedSeconds();
			result += dateSeconds;
		}
		return result;
	}
}
