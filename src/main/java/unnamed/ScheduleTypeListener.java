/*
 * On a schedule type change, resizes the dialog to the periodic or single-run size, rebuilds its
 * form and invalidates its parent so the new layout is applied.
 */
package unnamed;

final class ScheduleTypeListener implements ActionListener2 {
	private ScheduleDialog dialog;

	ScheduleTypeListener(ScheduleDialog tg) {
		dialog = tg;
	}
	@Override
	public final void onAction(ActionEvent2 n) {
		dialog.setSize(dialog.isPeriodic() ? ScheduleDialog.LARGE_DIALOG_SIZE : ScheduleDialog.SMALL_DIALOG_SIZE);
		dialog.buildForm();
		dialog.getParent().invalidate();
	}
}
