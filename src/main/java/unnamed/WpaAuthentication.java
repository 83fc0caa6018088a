/*
 * Chooses WPA key management, "WPA-PSK" or "WPA-EAP", and writes it to one of two key sets
 * depending on whether the owner is managed. Unmanaged devices keep it under aaa.1.wpa.key.1.mgmt
 * and turn on RADIUS authentication for EAP. Managed devices keep it in the supplicant profile and
 * turn on its EAP section for EAP.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class WpaAuthentication extends ConfigSetting {
    public WpaAuthentication() {
        super();
        name = "p_keyManagement";
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{"p_wireless.1.security"};
    }

    @Override
    public final List<LVPair> getOptions() {
        return toOptions("WPA-PSK", "PSK", "WPA-EAP", "EAP");
    }

    @Override
    public final String getCurrentValue() {
        // The same managed test chooses the key to read, so a value written by setValue is read
        // back from the key it went to. Both keys fall back to "WPA-PSK".
        return owner.getString(owner.isNotManaged() ? "aaa.1.wpa.key.1.mgmt" : "wpasupplicant.profile.1.name", "WPA-PSK");
    }

    @Override
    public final boolean validate(String value) {
        return value.equals("WPA-EAP") || value.equals("WPA-EAP") ? false : true;
    }

    @Override
    public final void setValue(String value) {
        // Auth mode is set to "1" before either branch, whatever value is chosen.
        owner.setSetting("wireless.1.authmode", "1");
        if (owner.isNotManaged()) {
            owner.setSetting("aaa.1.wpa.key.1.mgmt", value);
            if (value.equals("WPA-EAP")) {
                owner.setSetting("aaa.1.radius.auth.1.status", "enabled");
            } else {
                owner.setSetting("aaa.1.radius.auth.1.status", "disabled");
            }
        } else {
            if (value != null && value.equals("WPA-EAP")) {
                owner.setSetting("wpasupplicant.profile.1.network.1.eap.1.status", "enabled");
            } else {
                owner.setSetting("wpasupplicant.profile.1.network.1.eap.1.status", "disabled");
            }

            owner.setSetting("wpasupplicant.profile.1.network.1.key_mgmt.1.name", value);
            owner.setSetting("wpasupplicant.profile.1.name", value);
            owner.setSetting("wpasupplicant.device.1.profile", value);
        }
    }

    @Override
    public final boolean isValid() {
        return owner.isNoSecurity();
    }

    @Override
    public final String getLabel() {
        return "WPA Authentication";
    }
}
