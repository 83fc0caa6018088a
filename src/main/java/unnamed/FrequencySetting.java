package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.ArrayList;
import java.util.List;

/**
 * The radio's channel by its frequency, from the channels of the device's regulatory domain.
 */
public final class FrequencySetting extends ConfigSetting {

	public FrequencySetting() {
		name = "p_radio.1.freq";
	}

	@Override
	public final List<LVPair> getOptions() {
		List<LVPair> options = new ArrayList<LVPair>();
		for (RegdomainEntry e : owner.getChannels()) {
			if (e.type == owner.getRegion() && options.stream().noneMatch(o -> o.value.equals(String.valueOf(e.controlFrequency)))) {
				options.add(new LVPair(String.valueOf(e.controlFrequency), e.controlFrequency + " MHz"));
			}
		}
		return options;
	}

	@Override
	public final String getCurrentValue() {
		return owner.getString("radio.1.freq", "0");
	}

	@Override
	public final void setValue(String value) {
		owner.setSetting("radio.1.freq", value);
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final String[] getOptionValues() {
		return new String[] { "p_radio.1.bandwidth", "p_radio.1.chanshift" };
	}

	@Override
	public final String getLabel() {
		return "Frequency, MHz";
	}
}
