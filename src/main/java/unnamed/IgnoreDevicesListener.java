/*
 * Handles the ignore button: sends the current client no entries, the dialog's request token and
 * true, then closes the dialog.
 */
package unnamed;

final class IgnoreDevicesListener implements ActionListener2 {
	private CredentialsDialog dialog;

	IgnoreDevicesListener(CredentialsDialog tk) {
		dialog = tk;
	}
	@Override
	public final void onAction(ActionEvent2 n) {
    final CredentialsDialog dialog = this.dialog;
    final AbstractServerModel ax;
    (ax = MainController.getCurrentClient())
      .applyEntries 
        (null, dialog.request.requestToken, true);
          
    dialog.close();
	}
}
