/*
 * Hidden password setting for the first network of the first WPA supplicant profile. It is valid
 * only when owner.isWpaEapDevice() holds, and lists p_keyManagement in getOptionValues.
 */
package unnamed;

public final class WpaPasswordSetting extends ConfigSetting {

    public WpaPasswordSetting() {
        name = "p_wpasupplicant.profile.1.network.1.password";
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{
                "p_keyManagement"
        };
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final String getTooltip(String password) {
        // Only the length is tested: 1 to 63 characters returns null, while "" or 64 characters
        // returns the message. A null password throws NullPointerException.
        if (password.length() > 0 && password.length() <= 63)
            return null;
        else
            return "minimum 1 printable ASCII char, maximum 63";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("wpasupplicant.profile.1.network.1.password", "");
    }

    @Override
    public final void setValue(String newValue) {
        owner.setSetting("wpasupplicant.profile.1.network.1.password", newValue);
    }

    @Override
    public final boolean isValid() {
        return owner.isWpaEapDevice();
    }

    @Override
    public final String getLabel() {
        return "WPA User Password";
    }
}
