/*
 * Holds the WPA pre-shared key and applies only when WPA key management, read from the same key
 * WpaAuthentication uses, is "WPA-PSK". Which key the passphrase is stored under depends on
 * whether the owner is managed.
 */
package unnamed;

public final class WpaPreSharedKey extends ConfigSetting {
    public WpaPreSharedKey() {
        super();
        name = "p_wpaPSK";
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
        return DeviceConfigHelper.validatePassword(value);
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString(owner.isNotManaged() ? "aaa.1.wpa.psk" : "wpasupplicant.profile.1.network.1.psk", "");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting(owner.isNotManaged() ? "aaa.1.wpa.psk" : "wpasupplicant.profile.1.network.1.psk", value);
        // On legacy firmware the value also goes into the supplicant profile, so an unmanaged
        // device ends up with the key in both places.
        if (owner.isLegacyFirmware()) {
            owner.setSetting("wpasupplicant.profile.1.network.1.psk", value);
        }
    }

    @Override
    public final boolean isValid() {
        return owner.isNoSecurity() && owner.getString(owner.isNotManaged() ? "aaa.1.wpa.key.1.mgmt" : "wpasupplicant.profile.1.name", "WPA-PSK").equals("WPA-PSK");
    }

    @Override
    public final String getLabel() {
        return "WPA Preshared Key";
    }
}
