/*
 * Hidden, editable text setting for snmp.community. It is empty by default and valid only while
 * p_snmp.status is enabled.
 */
package unnamed;

public final class SnmpCommunitySetting extends ConfigSetting {

    public SnmpCommunitySetting() {
        name = "p_snmp.community";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("snmp.community", "");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("snmp.community", value);
    }

    @Override
    public final String getTooltip(String value) {
        // Length bounds here are 1 and 32, tighter than the 50 used for the contact and the 255
        // used for the location.
        return DeviceConfigHelper.validateLength(value, "", 1, 32);
    }

    @Override
    public final boolean isValid() {
        // No firmware check applies, only the agent status.
        return owner.isSettingEnabled("p_snmp.status");
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{
                "p_snmp.status"
        };
    }

    @Override
    public final String getLabel() {
        return "SNMP Community";
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final boolean isEditable() {
        return true;
    }
}
