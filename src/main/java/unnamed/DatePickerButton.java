/*
 * A text field that holds the picker's date text and opens the picker's calendar on event type 20;
 * every other event goes to the normal text field handling.
 */
package unnamed;

final class DatePickerButton extends TextField {

	private int timestamp;
	private DateTimePicker picker;

	DatePickerButton(final DateTimePicker picker, final String text, final int timestamp) {
		super(text);
		this.picker = picker;
		this.timestamp = timestamp;
	}

	@Override
	public final boolean dispatchEvent(final BaseEvent e) {
		switch (e.eventType) {
			case 20:
				// The stored timestamp is only a fallback, because openCalendar prefers the date
				// currently typed in the field.
				this.picker.openCalendar(this.timestamp);
				return true;
			default:
				return super.dispatchEvent(e);
		}
	}

}
