/*
 * Checkbox for dyndns.status, exposed as p_dyndns.status. The dyndns.1 host name, username and
 * password settings check this name before they count as valid. It defaults to "disabled" and is
 * valid only while owner.isFirmware5Or6() holds.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class DynDnsStatusSetting extends ConfigSetting {
    public DynDnsStatusSetting() {
        name = "p_dyndns.status";
    }

    @Override
    public final List<LVPair> getOptions() {
        return getEnabledOptions();
    }

    @Override
    public final String format(String status) {
        if (status.equals("enabled"))
            return "Enabled";
        else
            return "Disabled";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("dyndns.status", "disabled");
    }

    @Override
    public final void setValue(String newValue) {
        owner.setSetting("dyndns.status", newValue);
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
        return "Dynamic DNS";
    }

    @Override
    public final boolean isCheckbox() {
        return true;
    }

    @Override
    public final boolean isAdvanced() {
        // Follows the stored status through WirelessConfig.isEnabledValue, so turning the status
        // on changes this result with no other state involved.
        return WirelessConfig.isEnabledValue(getCurrentValue());
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

}
