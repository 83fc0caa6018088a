package unnamed;

/**
 * Marks the dialog as canceled. Unless finishOnComplete is set, the dialog stays open until finish
 * runs.
 */
final class ProgressCancelListener implements ActionListener2 {
	private ProgressDialog dialog;

	ProgressCancelListener(ProgressDialog td) {
		dialog = td;
	}
	@Override
	public final void onAction(ActionEvent2 n) {
		dialog.canceled = true;
		dialog.processingLabel.setText("Finishing");
		dialog.cancelButton.setDisabled(false);
		if (dialog.finishOnComplete) {
			dialog.close();
		}
	}
}
