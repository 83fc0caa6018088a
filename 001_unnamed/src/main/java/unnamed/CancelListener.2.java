package unnamed;

/**
 * Marks the dialog as canceled. Unless finishOnComplete is set, the dialog stays open until finish
 * runs.
 */
final class CancelListener implements Listener {
	private TaskProgressDialog dialog;

	CancelListener(TaskProgressDialog td) {
		dialog = td;
	}
	@Override
	public final void onAction(ActionEvent2 n) {
		dialog.canceled = true;
		dialog.processingLabel.setText("Finishing");
		dialog.cancelButton.setEnabled(true);
		if (dialog.finishOnComplete) {
			dialog.close();
		}
	}
}
