package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class AdminAccessSetting extends ConfigSetting {

	public AdminAccessSetting() {
		name = "p_users.2.status";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("users.2.status", "disabled");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("users.2.status", value);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Read-Only Account";
	}
}
