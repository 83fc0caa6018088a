package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class RegDomainSetting extends ConfigSetting {

	public RegDomainSetting() {
		name = "p_radio.1.reg_obey";
	}

	@Override
	public final List<LVPair> getOptions() {
		return getEnabledOptions();
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("radio.1.reg_obey", "enabled");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("radio.1.reg_obey", value);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "Obey Regulatory Power";
	}
}
