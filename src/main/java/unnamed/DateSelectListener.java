/*
 * Runs when the calendar dialog reports a choice, and writes the dialog calendar's date into the
 * picker's date field using the picker's own format.
 */
package unnamed;

final class DateSelectListener implements ActionListener2 {

	private CalendarDialog dialog;
	private DateTimePicker picker;

	DateSelectListener(final DateTimePicker picker, final CalendarDialog dialog) {
		this.picker = picker;
		this.dialog = dialog;
	}

	@Override
	public final void onAction(final ActionEvent2 e) {
		this.picker.dateField.setText(this.picker.dateFormat.format(this.dialog.calendar.getTime()));
	}

}
