/*
 * Settings form for the outgoing mail server, which also has a section for sending a test message.
 * applyEnabled() builds the server, port, auth type and credential rows plus sender and recipient
 * fields. validate() checks them, and applyChanges() writes only the server fields back. The auth
 * combo box resets the port through AuthTypeChangeListener, and the Send button runs
 * SendTestEmailAction. That action reads the fields left package-visible here.
 */
package unnamed;

import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.nodes.User;

public class SmtpSettingsPage extends SettingsForm {
	private TextField smtpServerField;
	/**
	 * Package-visible so AuthTypeChangeListener can set its text.
	 */
	TextField smtpPortField;
	private ComboBox authTypeField;
	private TextField usernameField;
	private TextField passwordField;
	TextField recipientField;
	TextField senderField;
	
	public SmtpSettingsPage() {
		super();
	}
	
	public SmtpSettingsPage(ControlPanel2 parent) {
		super();
		panel = parent;
	}

	@Override
	protected final void applyEnabled(boolean enabled) {
		contentPanel.addWithValue(new HeaderText("SMTP Server Settings"), new ItemKind(3));
		contentPanel.addWithValue(new TextBlock("Server Address"), new ItemKind(1));
		this.smtpServerField = this.addField(this.smtpServerField, Boolean.valueOf(enabled), this.settings.smtpServer, 180);
		contentPanel.addWithValue(this.smtpServerField, new ItemKind(2));
		contentPanel.addWithValue(new TextBlock("Server Port"), new ItemKind(1));
		this.smtpPortField = this.addField(this.smtpPortField, Boolean.valueOf(enabled), Integer.toString(this.settings.smtpPort), 65);
		contentPanel.addWithValue(this.smtpPortField, new ItemKind(2));
		contentPanel.addWithValue(new TextBlock("Authentication Type"), new ItemKind(1));
		// The combo box is rebuilt on every enabled build and otherwise only when none exists yet.
		// Its disabled state follows readOnly, not the enabled flag.
		if(this.authTypeField == null || enabled) {
			this.authTypeField = new ComboBox(new String[] {"None", "Plain", "SSL", "TSL"}, new Object[] {Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3)});
			this.authTypeField.setDisabled(readOnly.booleanValue());
			this.authTypeField.selectByValue(Integer.valueOf(this.settings.smtpAuthType));
			this.authTypeField.addChangeListener(new AuthTypeChangeListener(this));
		}
		contentPanel.addWithValue(this.authTypeField, new ItemKind(2));
		contentPanel.addWithValue(new TextBlock("Username"), new ItemKind(1));
		this.usernameField = this.addField(this.usernameField, Boolean.valueOf(enabled), this.settings.smtpServerUser, 185);
		contentPanel.addWithValue(this.usernameField, new ItemKind(2));
		contentPanel.addWithValue(new TextBlock("Password"), new ItemKind(1));
		this.passwordField = this.addField(this.passwordField, Boolean.valueOf(enabled), this.settings.smtpServerPassword, 185);
		this.passwordField.setSecret(true);
		contentPanel.addWithValue(this.passwordField, new ItemKind(2));
		contentPanel.addWithValue(new HeaderText("Test SMTP Settings"), new ItemKind(3));
		// Default sender, replaced by the current user's email when that email is non-empty.
		String sender = "noreply@mailer.example";
		User currentUser = MainController.getCurrentClient().getCurrentUser();
		if(!currentUser.email.isEmpty()) {
			User currentMail = MainController.getCurrentClient().getCurrentUser();
			sender = currentMail.email;
		}

		contentPanel.addWithValue(new TextBlock("Sender Address"), new ItemKind(1));
		this.senderField = this.addField(this.senderField, Boolean.valueOf(enabled), sender, 185);
		contentPanel.addWithValue(this.senderField, new ItemKind(2));
		contentPanel.addWithValue(new TextBlock("Recipient Address"), new ItemKind(1));
		// Always created fresh and prefilled with the current user's email. It does not go through
		// addField(), so it does not follow the enabled flag.
		this.recipientField = new TextField();
		this.recipientField.setWidth(185);
		User recipientName = MainController.getCurrentClient().getCurrentUser();
		this.recipientField.setText(recipientName.email);
		contentPanel.addWithValue(this.recipientField, new ItemKind(2));
		contentPanel.addWithValue(new TextBlock("Test Email"), new ItemKind(1));
		Button2 sendEmailButton = new Button2("Send");
		contentPanel.addWithValue(sendEmailButton, new ItemKind(2));
		// The listener is added after the button is placed. Each rebuild creates a new button with
		// its own listener.
		sendEmailButton.addChangeListener(new SendTestEmailAction(this));
	}

	@Override
	protected final Boolean validate() {
		// The server must be filled in and the port must be 1–65535 before the credential check
		// runs. With any auth type other than 0, a username is required and then a password. Only
		// the first missing one is reported, so an empty username hides a missing password.
		if(this.validateRequired(this.smtpServerField) && this.validateIntRange(this.smtpPortField, Integer.valueOf(1), Integer.valueOf(65535))) {
			this.errorMessage = null;
			int authType = this.authTypeField.getSelectedInteger().intValue();
			this.validateRequired(this.smtpServerField);
			this.validateRequired(this.smtpPortField);
			if(authType != 0) {
				if(this.usernameField.isEmpty()) {
					this.errorMessage = "Please, enter SMTP server user";
				} else if(this.passwordField.isEmpty()) {
					this.errorMessage = "Please, enter SMTP server password";
				}
			}

			return Boolean.valueOf(this.errorMessage == null);
		} else {
			return Boolean.valueOf(false);
		}
	}

	@Override
	protected final void applyChanges() {
		this.settings.smtpServer = this.smtpServerField.getText();
		this.settings.smtpPort = this.smtpPortField.getIntValue();
		this.settings.smtpAuthType = this.authTypeField.getSelectedInteger().intValue();
		this.settings.smtpServerUser = this.usernameField.getText();
		this.settings.smtpServerPassword = this.passwordField.getText();
	}
}
