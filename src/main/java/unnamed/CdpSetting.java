/*
 * Exposes the device key discovery.cdp.status as the checkbox setting p_discovery.cdp.status. It
 * reads with an "enabled" default and counts as valid only while owner.isFirmware5Or6() holds.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class CdpSetting extends ConfigSetting {

    @Override
    public final boolean isCheckbox() {
        return true;
    }

    public CdpSetting() {
        name = "p_discovery.cdp.status";
    }

    @Override
    public final List<LVPair> getOptions() {
        return getEnabledOptions();
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("discovery.cdp.status", "enabled");
    }

    @Override
    public final void setValue(String newValue) {
        // Without that firmware check the write is dropped silently, which matches isValid
        // returning false.
        if (owner.isFirmware5Or6())
            owner.setSetting("discovery.cdp.status", newValue);
    }

    @Override
    public final String getTooltip(String newValue) {
        return null;
    }

    @Override
    public final boolean isValid() {
        if (owner.isFirmware5Or6())
            return true;
        else
            return false;
    }

    @Override
    public final String getLabel() {
        return "CDP";
    }
}
