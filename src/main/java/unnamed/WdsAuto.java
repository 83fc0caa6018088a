/*
 * Models automatic WDS as a checkbox stored under wireless.1.autowds. It applies only while WDS
 * itself is enabled and the owner is not managed.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class WdsAuto extends ConfigSetting {
	public WdsAuto() {
		this.name = "wireless.1.autowds";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String format(String value) {
		// Any value other than "enabled" displays as Disabled.
		if (value.equals("enabled")) {
			return "Enabled";
		}
		return "Disabled";
	}

	@Override
	public final String getCurrentValue() {
		// Defaults to "disabled" when the key is absent.
		return this.owner.getString("wireless.1.autowds", "disabled");
	}

	@Override
	public final void setValue(String value) {
		this.owner.setSetting("wireless.1.autowds", value);
	}

	@Override
	public final String getLabel() {
		return "WDS Auto";
	}

	@Override
	public final boolean isCheckbox() {
		return true;
	}

	@Override
	public final boolean isAdvanced() {
		// Marks the setting as advanced exactly when it is currently enabled.
		return WirelessConfig.isEnabledValue(getCurrentValue());
	}

	@Override
	public final boolean isValid() {
		// Depends on the setting named wireless.1.wds.status, which WdsMode defines, being
		// enabled.
		return (this.owner.isSettingEnabled("wireless.1.wds.status") && this.owner.isNotManaged());
	}

	@Override
	public final String[] getOptionValues() {
		return new String[] {"p_wirelesss.1.wmode", "wireless.1.wds.status"};
	}

	@Override
	public final boolean isEditable() {
		return false;
	}
}
