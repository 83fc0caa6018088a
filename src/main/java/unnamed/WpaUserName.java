/*
 * Hidden text setting for the WPA-EAP user name, read from and written to
 * wpasupplicant.profile.1.network.1.identity with an empty default. It applies only to WPA-EAP
 * devices.
 */
package unnamed;

public final class WpaUserName extends ConfigSetting {
    public WpaUserName() {
        super();
        name = "p_wpasupplicant.profile.1.network.1.anonymous_identity";
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{"p_keyManagement"};
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final String getTooltip(String value) {
        // Accepts 1 to 63 characters by length only: "" gets the message and so does a
        // 64-character name, and the characters themselves are not checked here.
        return value.length() > 0 && value.length() <= 63 ? null : "minimum 1 printable ASCII char, maximum 63";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("wpasupplicant.profile.1.network.1.identity", "");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("wpasupplicant.profile.1.network.1.identity", value);
    }

    @Override
    public final boolean isValid() {
        return owner.isWpaEapDevice();
    }

    @Override
    public final String getLabel() {
        return "WPA User Name";
    }
}
