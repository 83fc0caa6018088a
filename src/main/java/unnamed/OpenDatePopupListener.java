/*
 * Opens the picker's calendar when the "..." button fires, falling back to the construction
 * timestamp if the field text doesn't parse.
 */
package unnamed;

final class OpenDatePopupListener implements ActionListener2 {

	private int timestamp;
	private DateTimePicker picker;

	OpenDatePopupListener(final DateTimePicker picker, final int timestamp) {
		this.picker = picker;
		this.timestamp = timestamp;
	}

	@Override
	public final void onAction(final ActionEvent2 e) {
		this.picker.openCalendar(this.timestamp);
	}

}
