/*
 * Selects the EAP method for the supplicant profile, "TTLS" or "PEAP" with "TTLS" as the default,
 * and applies only to WPA-EAP devices.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class EapMode extends ConfigSetting {
    public EapMode() {
        super();
        name = "p_wpasupplicant.profile.1.network.1.eap.1.name";
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{"p_keyManagement"};
    }

    @Override
    public final List<LVPair> getOptions() {
        return toOptions("TTLS", "EAP-TTLS", "PEAP", "EAP-PEAP");
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("wpasupplicant.profile.1.network.1.eap.1.name", "TTLS");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("wpasupplicant.profile.1.network.1.eap.1.name", value);
        // Every write also sets the inner authentication to MSCHAPV2, so EAP-TTLS and EAP-PEAP end
        // up with the same phase-2 setting whichever method is picked.
        owner.setSetting("wpasupplicant.profile.1.network.1.phase2", "auth=MSCHAPV2");
    }

    @Override
    public final boolean isValid() {
        return owner.isWpaEapDevice();
    }

    @Override
    public final String getLabel() {
        return "EAP mode";
    }
}
