/*
 * Hidden, non-editable text setting for the first dynamic DNS entry's password, stored under
 * dyndns.1.password with an empty default.
 */
package unnamed;

public final class DynDnsPasswordSetting extends ConfigSetting {

    public DynDnsPasswordSetting() {
        name = "p_dyndns.1.password";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("dyndns.1.password", "");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("dyndns.1.password", value);
    }

    @Override
    public final String getTooltip(String value) {
        // Uses length bounds 1 and 50, the same as the host name and username of this entry.
        return DeviceConfigHelper.validateLength(value, "", 1, 50);
    }

    @Override
    public final boolean isValid() {
        // Both conditions are required: owner.isFirmware5Or6() and an enabled p_dyndns.status, the
        // status name that getOptionValues lists.
        if (owner.isFirmware5Or6() && owner.isSettingEnabled("p_dyndns.status"))
            return true;
        else
            return false;
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{
                "p_dyndns.status"
        };
    }

    @Override
    public final String getLabel() {
        return "Password";
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final boolean isEditable() {
        return false;
    }
}
