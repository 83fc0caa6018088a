package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class AggregationSetting extends ConfigSetting {

	public AggregationSetting() {
		name = "p_wireless.1.aggregation";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("wireless.1.aggregation", "enabled");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("wireless.1.aggregation", value);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Aggregation";
	}
}
