package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class DfsSetting extends ConfigSetting {

	public DfsSetting() {
		name = "p_radio.1.dfs.status";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("radio.1.dfs.status", "enabled");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("radio.1.dfs.status", value);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "DFS";
	}
}
