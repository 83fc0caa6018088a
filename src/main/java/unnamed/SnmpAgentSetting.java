/*
 * Checkbox for snmp.status, exposed as p_snmp.status. The community, contact and location settings
 * check this name for validity. It defaults to "disabled", is valid on every firmware and, unlike
 * the dyndns status, is editable.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class SnmpAgentSetting extends ConfigSetting {

    public SnmpAgentSetting() {
        name = "p_snmp.status";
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
        return owner.getString("snmp.status", "disabled");
    }

    @Override
    public final void setValue(String newValue) {
        owner.setSetting("snmp.status", newValue);
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final String getLabel() {
        return "SNMP Agent";
    }

    @Override
    public final boolean isCheckbox() {
        return true;
    }

    @Override
    public final boolean isAdvanced() {
        // Advanced whenever WirelessConfig.isEnabledValue accepts the stored status, so enabling
        // the agent flips this result with no other state involved.
        return WirelessConfig.isEnabledValue(getCurrentValue());
    }

    @Override
    public final boolean isEditable() {
        return true;
    }

}
