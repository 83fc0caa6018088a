/*
 * Sends a test email with the SMTP values currently on the form without keeping them. It snapshots
 * the settings, validates the form, applies the form values to the live settings, asks the current
 * client to send, and reports the result. The finally block always restores the snapshot.
 */
package unnamed;

import com.alvavia.ac.model.nodes.ServerSettings;

final class SendTestEmailAction implements ActionListener2 {
	private SmtpSettingsPage page;
	
	SendTestEmailAction(SmtpSettingsPage page) {
		this.page = page;
	}
	
	@Override
	public final void onAction(ActionEvent2 action) {
		// the form values are applied only for the test send, the original settings are restored afterwards
		ServerSettings savedSettings = BinarySerializer.copy(this.page.settings);
		try {
			if(!this.page.validateAndReport()) {
				return;
			}
			
			// Cleared first so an error left from an earlier check cannot block this send.
			// Afterwards a non-null message means the sender or recipient is empty.
			this.page.errorMessage = null;
			this.page.validateRequired(this.page.senderField);
			this.page.validateRequired(this.page.recipientField);
			if(this.page.errorMessage != null) {
				Dialog.showMessage(this.page.errorMessage, "Error", this.page);
				return;
			}
			
			// Writes the form values into the live settings so sendTestEmail() uses them. The
			// finally block undoes this.
			this.page.applyChanges();
			String error = MainController.getCurrentClient().sendTestEmail(this.page.settings, this.page.senderField.getText(), this.page.recipientField.getText());
			if(error != null) {
				// Long server errors are cut down. A 200-character message is shown as its first
				// 150 characters followed by "...".
				if(error.length() > 150) {
					error = error.substring(0, 150) + "...";
				}
				
				Dialog.showErrorMessage(error, this.page);
			} else {
				Dialog.showMessage("Email sent successfully! Please, check recipient\'s email box", "Success", this.page);
			}
		} finally {
			BinarySerializer.copyTo(savedSettings, this.page.settings);
		}
	}
}
