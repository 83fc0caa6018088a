/*
 * Hidden, editable text setting for snmp.location. It is valid only while p_snmp.status is enabled
 * and passes length bounds 1 to 255 to validateLength.
 */
package unnamed;

public final class SnmpLocationSetting extends ConfigSetting {

    public SnmpLocationSetting() {
        name = "p_snmp.location";
    }

    @Override
    public final String getCurrentValue() {
        String location = owner.getString("snmp.location", "");

        // An empty stored value reads as "unknown". setValue still writes whatever it gets, so
        // saving "" leaves the key empty while reads show "unknown". Whitespace-only text is not
        // empty and is returned as is.
        if (location.isEmpty())
            location = "unknown";

        return location;
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("snmp.location", value);
    }

    @Override
    public final String getTooltip(String value) {
        return DeviceConfigHelper.validateLength(value, "", 1, 255);
    }

    @Override
    public final boolean isValid() {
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
        return "SNMP Location";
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
