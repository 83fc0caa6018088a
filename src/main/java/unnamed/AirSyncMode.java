/*
 * Stores the airSync role for radio 1 as "1" (Master) or "2" (Slave), with "1" as the default, and
 * is offered only while airSync is enabled.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.ArrayList;
import java.util.List;

public final class AirSyncMode extends ConfigSetting {
    public AirSyncMode() {
        super();
        name = "p_radio.1.airsync.mode";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("radio.1.airsync.mode", "1");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("radio.1.airsync.mode", value);
    }

    @Override
    public final List<LVPair> getOptions() {
        // MasterIp compares against these codes: any stored mode other than "1", such as "2" for
        // Slave, makes the master address setting applicable.
        List<LVPair> options = new ArrayList();
        options.add(new LVPair("1", "Master"));
        options.add(new LVPair("2", "Slave"));
        return options;
    }

    @Override
    public final boolean isValid() {
        return owner.isSettingEnabled("p_radio.1.airsync.status");
    }

    @Override
    public final String getLabel() {
        return "Mode";
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{"p_radio.1.airsync.status"};
    }
}
