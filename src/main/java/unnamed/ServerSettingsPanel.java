package unnamed;

/**
 * Settings form for the server itself: its port, SSH limits and evaluation periods.
 */
public class ServerSettingsPanel extends SettingsForm {
	private TextField serverPortField;
	private TextField maxTunnelsField;
	private TextField maxSshConnsField;
	private TextField groupsIntervalField;
	private TextField rulesIntervalField;
	private TextField healthIntervalField;
	private TextField metricsRedistributionField;

	public ServerSettingsPanel(ControlPanel2 parent) {
		super();
		panel = parent;
	}

	private TextField addRow(String label, TextField field, boolean enabled, int value, String unit) {
		contentPanel.addWithValue(new TextBlock(label), new ItemKind(1));
		field = this.addField(field, Boolean.valueOf(enabled), Integer.toString(value), 65);
		contentPanel.addWithValue(unit == null ? field : createLabeledRow(field, unit), new ItemKind(2));
		return field;
	}

	@Override
	protected final void applyEnabled(boolean enabled) {
		contentPanel.addWithValue(new HeaderText("Server Settings"), new ItemKind(3));
		serverPortField = addRow("Server Port", serverPortField, enabled, settings.serverPort, null);
		maxTunnelsField = addRow("Max Parallel SSH Tunnels on NAT-Gateway Device", maxTunnelsField, enabled, settings.maxTunnels, null);
		maxSshConnsField = addRow("Max Parallel SSH Connections", maxSshConnsField, enabled, settings.maxParallelSshConns, null);
		groupsIntervalField = addRow("Groups Evaluation Interval", groupsIntervalField, enabled, settings.groupReevaluationPeriod, "s");
		rulesIntervalField = addRow("Rules Evaluation Interval", rulesIntervalField, enabled, settings.rulesReevaluationPeriod, "s");
		healthIntervalField = addRow("Device Health Evaluation Interval", healthIntervalField, enabled, settings.heartbeatTrackingPeriod, "s");
		metricsRedistributionField = addRow("Reported Metrics Redistribution Period", metricsRedistributionField, enabled, settings.heartbeatsAggregationPeriod, "ms");
	}

	@Override
	protected final Boolean validate() {
		return validateIntRange(serverPortField, 8192, 65535) && validateIntRange(maxTunnelsField, 1, 200)
				&& validateIntRange(maxSshConnsField, 1, 1000) && validateIntRange(groupsIntervalField, 1, 3600)
				&& validateIntRange(rulesIntervalField, 1, 3600) && validateIntRange(healthIntervalField, 1, 3600)
				&& validateIntRange(metricsRedistributionField, 100, 10000);
	}

	@Override
	protected final void applyChanges() {
		settings.serverPort = serverPortField.getIntValue();
		settings.maxTunnels = maxTunnelsField.getIntValue();
		settings.maxParallelSshConns = maxSshConnsField.getIntValue();
		settings.groupReevaluationPeriod = groupsIntervalField.getIntValue();
		settings.rulesReevaluationPeriod = rulesIntervalField.getIntValue();
		settings.heartbeatTrackingPeriod = healthIntervalField.getIntValue();
		settings.heartbeatsAggregationPeriod = metricsRedistributionField.getIntValue();
	}
}
