/*
 * Exposes the radio's polling priority as a four-choice setting stored under radio.1.pollingpri,
 * with "3" used both when the key is missing and when it holds an empty string. getOptions
 * supplies the value-label pairs that format searches to turn a stored code into its label, and
 * any code outside that list goes to the base formatter.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.ArrayList;
import java.util.List;

public final class AirMaxPriority extends ConfigSetting {
    public AirMaxPriority() {
        super();
        name = "p_radio.1.pollingpri";
    }

    @Override
    public final String getCurrentValue() {
        String value = owner.getString("radio.1.pollingpri", "3");
        return value.isEmpty() ? "3" : value;
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("radio.1.pollingpri", value);
    }

    @Override
    public final boolean isValid() {
        return owner.isManaged() && owner.firmware.majorVersion >= 4;
    }

    @Override
    public final String format(String value) {
        // Linear scan over a freshly built list: "1" yields "Medium", while a code such as "7"
        // matches nothing and falls through to super.format.
        for (LVPair pair : getOptions()) {
            if (pair.value.equals(value)) {
                return pair.label;
            }
        }

        return super.format(value);
    }

    @Override
    public final List<LVPair> getOptions() {
        List<LVPair> options = new ArrayList();
        options.add(new LVPair("0", "High"));
        options.add(new LVPair("1", "Medium"));
        options.add(new LVPair("2", "Low"));
        options.add(new LVPair("3", "None"));
        return options;
    }

    @Override
    public final String getLabel() {
        return "airMax Priority";
    }

    @Override
    public final boolean isVisible() {
        return true;
    }
}
