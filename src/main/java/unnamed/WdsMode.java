/*
 * Models the WDS switch as a checkbox whose enabled state gates the WDS auto and peer settings.
 * Which key it reads and writes depends on whether the owner reports the firmware as supported.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class WdsMode extends ConfigSetting {
	public WdsMode() {
		this.name = "wireless.1.wds.status";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String format(String value) {
		// Only "enabled" maps to Enabled; every other value shows as Disabled.
		if (value.equals("enabled")) {
			return "Enabled";
		}
		return "Disabled";
	}

	@Override
	public final String getCurrentValue() {
		// Supported firmware uses wireless.1.wds.status, others use wireless.1.wds; both default
		// to "disabled".
		if (this.owner.isFirmwareSupported()) {
			return this.owner.getString("wireless.1.wds.status", "disabled");
		}
		return this.owner.getString("wireless.1.wds", "disabled");
	}

	@Override
	public final void setValue(String value) {
		// Writes to the same key getCurrentValue reads, for each firmware branch.
		if (this.owner.isFirmwareSupported()) {
			this.owner.setSetting("wireless.1.wds.status", value);
		} else {
			this.owner.setSetting("wireless.1.wds", value);
		}
	}

	@Override
	public final String getLabel() {
		return "WDS (Transparent Bridge Mode)";
	}

	@Override
	public final boolean isCheckbox() {
		return true;
	}

	@Override
	public final boolean isAdvanced() {
		// Reports advanced only while WDS is enabled.
		return WirelessConfig.isEnabledValue(getCurrentValue());
	}

	@Override
	public final boolean isValid() {
		return true;
	}
}
