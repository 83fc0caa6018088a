/*
 * Settings form for the global reporting server, heartbeat timing and default device login. It
 * maps eight text fields to ServerSettings through the base form's order: applyEnabled() builds
 * the rows, validate() checks them, and applyChanges() writes them back.
 */
package unnamed;

import com.alvavia.ac.model.nodes.ServerSettings;

public class ReportingSettingsPage extends SettingsForm {
	private TextField heartbeatIntervalApField;
	private TextField heartbeatIntervalStaField;
	private TextField maxMissedHeartbeatsField;
	private TextField sshPortField;
	private TextField globalServerIpField;
	private TextField globalServerPortField;
	private TextField defaultUsernameField;
	private TextField defaultPasswordField;
	
	public ReportingSettingsPage() {
		super();
	}
	
	public ReportingSettingsPage(ControlPanel2 parent) {
		super();
		panel = parent;
	}

	@Override
	protected final void applyEnabled(boolean enabled) {
		contentPanel.addWithValue(new HeaderText("Global Reporting Address"), new ItemKind(3));
		contentPanel.addWithValue(new TextBlock("Server IP Address"), new ItemKind(1));
		// Text settings are passed straight to the field. Numeric ones are turned into strings
		// first.
		this.globalServerIpField = this.addField(this.globalServerIpField, Boolean.valueOf(enabled), this.settings.globalServerIp, 180);
		contentPanel.addWithValue(this.globalServerIpField, new ItemKind(2));
		contentPanel.addWithValue(new TextBlock("Server Port"), new ItemKind(1));
		this.globalServerPortField = this.addField(this.globalServerPortField, Boolean.valueOf(enabled), Integer.toString(this.settings.globalServerPort), 65);
		contentPanel.addWithValue(this.globalServerPortField, new ItemKind(2));
		contentPanel.addWithValue(new HeaderText("Heartbeating Settings"), new ItemKind(3));
		contentPanel.addWithValue(new TextBlock("Max missed heartbeats to mark offline"), new ItemKind(1));
		this.maxMissedHeartbeatsField = this.addField(this.maxMissedHeartbeatsField, Boolean.valueOf(enabled), Integer.toString(this.settings.maxMissingTcpHeartbeats), 65);
		contentPanel.addWithValue(this.maxMissedHeartbeatsField, new ItemKind(2));
		contentPanel.addWithValue(new HeaderText("Default Reporting Interval"), new ItemKind(3));
		contentPanel.addWithValue(new TextBlock("Access Point"), new ItemKind(1));
		this.heartbeatIntervalApField = this.addField(this.heartbeatIntervalApField, Boolean.valueOf(enabled), Integer.toString(this.settings.heartbeatingIntervalAP), 65);
		contentPanel.addWithValue(this.createLabeledRow(this.heartbeatIntervalApField, "s"), new ItemKind(2));
		contentPanel.addWithValue(new TextBlock("Station"), new ItemKind(1));
		this.heartbeatIntervalStaField = this.addField(this.heartbeatIntervalStaField, Boolean.valueOf(enabled), Integer.toString(this.settings.heartbeatingIntervalSTA), 65);
		contentPanel.addWithValue(this.createLabeledRow(this.heartbeatIntervalStaField, "s"), new ItemKind(2));
		contentPanel.addWithValue(new HeaderText("Default Login Details"), new ItemKind(3));
		contentPanel.addWithValue(new TextBlock("Username"), new ItemKind(1));
		this.defaultUsernameField = this.addField(this.defaultUsernameField, Boolean.valueOf(enabled), this.settings.defaultMonitoringUsername, 180);
		contentPanel.addWithValue(this.defaultUsernameField, new ItemKind(2));
		contentPanel.addWithValue(new TextBlock("Password"), new ItemKind(1));
		// The default password is loaded into the field and then shown masked through setSecret().
		this.defaultPasswordField = this.addField(this.defaultPasswordField, Boolean.valueOf(enabled), this.settings.defaultMonitoringPassword, 180);
		this.defaultPasswordField.setSecret(true);
		contentPanel.addWithValue(this.defaultPasswordField, new ItemKind(2));
		contentPanel.addWithValue(new TextBlock("SSH Port"), new ItemKind(1));
		// An SSH port of 0 or below is shown as an empty field instead of "0".
		this.sshPortField = this.addField(this.sshPortField, Boolean.valueOf(enabled), (this.settings.globalSSHPort > 0) ? Integer.toString(this.settings.globalSSHPort) : null, 65);
		contentPanel.addWithValue(this.sshPortField, new ItemKind(2));
	}

	@Override
	protected final Boolean validate() {
		// Checks run in order and stop at the first failure. Both heartbeat intervals must be
		// 1–36000, missed heartbeats 0–1000, and the server port 8192–65535. The IP field goes
		// through validateIp().
		return (this.validateIntRange(this.heartbeatIntervalApField, Integer.valueOf(1), Integer.valueOf(36000))) && ((this.validateIntRange(this.heartbeatIntervalStaField, Integer.valueOf(1), Integer.valueOf(36000))) && ((this.validateIntRange(this.maxMissedHeartbeatsField, Integer.valueOf(0), Integer.valueOf(1000))) && ((this.validateIp(this.globalServerIpField, false)) && (this.validateIntRange(this.globalServerPortField, Integer.valueOf(8192), Integer.valueOf(65535))))));
	}

	@Override
	protected final void applyChanges() {
		this.settings.heartbeatingIntervalAP = this.heartbeatIntervalApField.getIntValue();
		this.settings.heartbeatingIntervalSTA = this.heartbeatIntervalStaField.getIntValue();
		this.settings.maxMissingTcpHeartbeats = this.maxMissedHeartbeatsField.getIntValue();
		int sshPort = 0;
		// An empty SSH field is saved as 0. With the display rule above, a port of 0 therefore
		// shows as empty and saves as 0 again.
		if(!this.sshPortField.isEmpty()) {
			sshPort = this.sshPortField.getIntValue();
		}

		this.settings.globalSSHPort = sshPort;
		this.settings.globalServerIp = this.globalServerIpField.getText();
		this.settings.globalServerPort = this.globalServerPortField.getIntValue();
		this.settings.defaultMonitoringUsername = this.defaultUsernameField.getText();
		this.settings.defaultMonitoringPassword = this.defaultPasswordField.getText();
	}
}
