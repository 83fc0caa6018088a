/*
 * Hidden, editable text setting for snmp.contact. It is empty by default, valid only while
 * p_snmp.status is enabled, and passes length bounds 1 and 50 to validateLength.
 */
package unnamed;

public final class SnmpContactSetting extends ConfigSetting {

    public SnmpContactSetting() {
        name = "p_snmp.contact";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("snmp.contact", "");
    }

    @Override
    public final void setValue(String value) {
        // The value is stored exactly as given. No trimming or defaulting happens on write, so an
        // empty string reaches setSetting unchanged.
        owner.setSetting("snmp.contact", value);
    }

    @Override
    public final String getTooltip(String value) {
        return DeviceConfigHelper.validateLength(value, "", 1, 50);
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
        return "SNMP Contact";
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
