/*
 * Closes the credentials dialog, then sends all its row views and the request token to the current
 * client with false.
 */
package unnamed;

final class ProceedListener implements ActionListener2 {
	private CredentialsDialog dialog;

	ProceedListener(CredentialsDialog tk) {
		dialog = tk;
	}
	@Override
	public final void onAction(ActionEvent2 n) {
    dialog.close();

		SshSettingsDialog settingsdialog;
		AbstractServerModel s =
			MainController.getCurrentClient();
		s.applyEntries(((settingsdialog = dialog.credentialsTable).views), dialog.request.requestToken,
        false);
	}
}
