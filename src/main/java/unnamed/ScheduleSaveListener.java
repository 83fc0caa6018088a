/*
 * Validates the schedule dialog's inputs and, if all pass, copies them into the task, sets its
 * status to 1 and its starting user to the model's current user, then closes the dialog and fires
 * a change event from it.
 */
package unnamed;

final class ScheduleSaveListener implements ActionListener2 {
	private ScheduleDialog dialog;

	ScheduleSaveListener(ScheduleDialog tg) {
		dialog = tg;
	}
	@Override
	public final void onAction(ActionEvent2 n) {
		final ScheduleDialog h = dialog;
		int now = Clock.now();
		
		// A later failing check overwrites an earlier message, so only the last failure is shown;
		// an empty name with a past start date reports the date.
		String msg = null;
		if (h.taskNameField.isEmpty()) {
			msg = "Please, enter Task Name";
		} else if (h.startDateField.getError() != null) {
			msg = (h.isPeriodic() ? "Invalid From Date" : "Invalidate Start Date");
		}
		if (h.isPeriodic() && h.untilDateField.getError() != null) {
			msg = "Invalid Until Date";
		}
		// Start time is compared with the time of the click, so a start equal to now passes.
		if (h.startDateField.getSeconds() < now) {
			msg = "Please, pick a current or future date";
		} else if (h.isPeriodic() && h.startDateField.getSeconds() >= h.untilDateField.getSeconds()) {
			msg = "From Date should be earlier than Until Date";
		} else if (h.isPeriodic() && !h.repeatIntervalField.isValid()) {
			msg = "Invalid Repeat Interval";
		} else if (h.isPeriodic() && h.repeatIntervalField.getIntValue() <= 0) {
			msg = "Repeat Interval should be greater than zero";
		}
		if (msg != null) {
			Dialog.showErrorMessage(msg, h);
		}
		if (msg == null) {
			final ScheduleDialog h2 = dialog;
			h2.task.setTaskName(h2.taskNameField.getText());
			h2.task.setSchedulingType(h2.scheduleTypeCombo.getSelectedInteger());
			h2.task.setScheduledStartTime(h2.startDateField.getSeconds());
			h2.task.setStatus(1);
			h2.task.setStartedByUser(h2.task.getModel().getCurrentUser());
			// End time, period and unit are written only for periodic schedules; a Once schedule
			// leaves the task's values as they were.
			if (h2.isPeriodic()) {
				h2.task.setScheduledEndTime(h2.untilDateField.getSeconds());
				h2.task.setSchedulingPeriod(h2.repeatIntervalField.getIntValue());
				h2.task.setSchedulingPeriodUnit(h2.repeatUnitCombo.getSelectedInteger());
			}
			dialog.close();
			dialog.fireChange(new ActionEvent2(dialog));
		}
	}
}
