/*
 * Settings form for device discovery. It shows four numeric fields from ServerSettings, checks
 * their ranges and writes them back. The base form is expected to call applyEnabled() to build the
 * rows, validate() before saving, and applyChanges() to copy the field values into settings.
 */
package unnamed;

import com.alvavia.ac.model.nodes.ServerSettings;

public class DiscoverySettingsPage extends SettingsForm {
	private TextField scanDurationField;
	private TextField batchSizeField;
	private TextField batchTimeField;
	private TextField retryCountField;
	
	public DiscoverySettingsPage() {
		super();
	}
	
	public DiscoverySettingsPage(ControlPanel2 parent) {
		super();
		panel = parent;
	}
	
	@Override
	protected final void applyEnabled(boolean enabled) {
		contentPanel.addWithValue(new HeaderText("Device Discovery Settings"), new ItemKind(3));
		contentPanel.addWithValue(new TextBlock("Broadcast Discovery Duration"), new ItemKind(1));
		this.scanDurationField = this.addField(this.scanDurationField, Boolean.valueOf(enabled), Integer.toString(this.settings.discoveryScanDuration), 65);
		contentPanel.addWithValue(this.createLabeledRow(this.scanDurationField, "s"), new ItemKind(2));
		contentPanel.addWithValue(new TextBlock("IP Range Scan Batch Size"), new ItemKind(1));
		this.batchSizeField = this.addField(this.batchSizeField, Boolean.valueOf(enabled), Integer.toString(this.settings.rangeScanBatchSize), 65);
		contentPanel.addWithValue(this.batchSizeField, new ItemKind(2));
		contentPanel.addWithValue(new TextBlock("IP Range Scan Batch Time"), new ItemKind(1));
		// rangeScanBatchTime is held in milliseconds but shown in seconds; 2500 ms shows as "2.5"
		// because the division keeps the fraction.
		this.batchTimeField = this.addField(this.batchTimeField, Boolean.valueOf(enabled), Float.toString(this.settings.rangeScanBatchTime / 1000.0F), 65);
		contentPanel.addWithValue(this.createLabeledRow(this.batchTimeField, "s"), new ItemKind(2));
		contentPanel.addWithValue(new TextBlock("IP Range Scan Retry Count"), new ItemKind(1));
		this.retryCountField = this.addField(this.retryCountField, Boolean.valueOf(enabled), Integer.toString(this.settings.rangeScanMaxTries), 65);
		contentPanel.addWithValue(this.retryCountField, new ItemKind(2));
	}
	
	@Override
	protected final Boolean validate() {
		return this.validateIntRange(this.scanDurationField, Integer.valueOf(1), Integer.valueOf(3600)) && ((this.validateIntRange(this.batchSizeField, Integer.valueOf(0), Integer.valueOf(1000))) && ((this.validateFloatRange(this.batchTimeField, Integer.valueOf(0), Integer.valueOf(60))) && (this.validateIntRange(this.retryCountField, Integer.valueOf(0), Integer.valueOf(100)))));
	}

	@Override
	protected final void applyChanges() {
		this.settings.discoveryScanDuration = this.scanDurationField.getIntValue();
		this.settings.rangeScanBatchSize = this.batchSizeField.getIntValue();
		// Converts seconds back to milliseconds and rounds, so 2.5 s is stored as 2500 and
		// 0.0004 s is stored as 0.
		this.settings.rangeScanBatchTime = Math.round(this.batchTimeField.getFloatValue() * 1000.0F);
		this.settings.rangeScanMaxTries = this.retryCountField.getIntValue();
		// Applied on every save, whatever was entered on the form.
		this.settings.setResolveThirdPartyRouters(false);
	}
}
