/*
 * Presents the wireless security mode as one value, such as wep128 or wpa2aes, and maps it onto
 * several device keys. WEP modes are stored directly under the owner's security key. WPA modes
 * live in one of two blocks: the aaa block when owner.isNotManaged() is true, the wpasupplicant
 * block otherwise; readLegacyState and readSupplicantState copy each into a WpaStatusSnapshot.
 * init must run before getCurrentValue or setValue, since both depend on the keys it sets.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class WirelessSecuritySetting extends ConfigSetting
{
    private String wpaKey;
    private String securityKey;

    public WirelessSecuritySetting() {
        name = "p_wireless.1.security";
    }

    @Override
    public final void init()
    {
        // Firmware reported as supported keeps the WPA protocol number under aaa.1.wpa.mode, other
        // firmware under aaa.1.wpa.
        wpaKey = owner.isFirmwareSupported() ? "aaa.1.wpa.mode" : "aaa.1.wpa";
        securityKey = owner.getSecurityKey();
    }

    @Override
    public final String[] getOptionValues()
    {
        return new String[] { "p_wirelesss.1.wmode" };
    }

    @Override
    public final List<LVPair> getOptions()
    {
        // Values and labels alternate, and each value is one getCurrentValue can return.
        return toOptions(new String[] { "none", "none", "wep64", "WEP 64-bit", "wep128", "WEP 128-bit", "wpa", "WPA", "wpatkip", "WPA-TKIP", "wpaaes", "WPA-AES", "wpa2", "WPA2", "wpa2tkip", "WPA2-TKIP", "wpa2aes", "WPA2-AES" });
    }

    private WpaStatusSnapshot readLegacyState()
    {
        WpaStatusSnapshot snapshot = new WpaStatusSnapshot((byte) 0);
        // An unset legacy block counts as inactive, because its service status defaults to
        // disabled.
        snapshot.serviceStatus = owner.getString("aaa.status", "disabled");
        snapshot.instanceStatus = owner.getString("aaa.1.status", "enabled");
        snapshot.protocol = owner.getString(wpaKey, "1");
        snapshot.pairwise = owner.getString("aaa.1.wpa.1.pairwise", "TKIP CCMP");
        return snapshot;
    }

    private WpaStatusSnapshot readSupplicantState()
    {
        WpaStatusSnapshot snapshot = new WpaStatusSnapshot((byte) 0);
        snapshot.serviceStatus = owner.getString("wpasupplicant.status", "disabled");
        snapshot.instanceStatus = owner.getString("wpasupplicant.device.1.status", "enabled");
        snapshot.protocol = owner.getString("wpasupplicant.profile.1.network.1.proto.1.name", "WPA");
        snapshot.pairwise = owner.getString("wpasupplicant.profile.1.network.1.pairwise.1.name", "TKIP CCMP");
        return snapshot;
    }

    @Override
    public final String getCurrentValue()
    {
        String wmode = owner.getString(securityKey, "none");
        // Stored WEP values are returned as they are; anything else, including none, is resolved
        // from the WPA blocks.
        if (!wmode.startsWith("wep"))
        {
            WpaStatusSnapshot snapshot = null;
            if (owner.isNotManaged()) {
                snapshot = readLegacyState();
            } else {
                snapshot = readSupplicantState();
            }
            // A block counts as inactive when either status is not enabled or its protocol is 0;
            // the block not tried first is then read as a fallback.
            if ((!snapshot.serviceStatus.equals("enabled")) || (!snapshot.instanceStatus.equals("enabled")) || (snapshot.protocol.equals("0"))) {
                if (owner.isNotManaged()) {
                    snapshot = readSupplicantState();
                } else {
                    snapshot = readLegacyState();
                }
            }
            if ((!snapshot.serviceStatus.equals("enabled")) || (!snapshot.instanceStatus.equals("enabled")) || (snapshot.protocol.equals("0"))) {
                return "none";
            }
            // Builds the mode from protocol and pairwise: RSN or 2 gives wpa2, exactly TKIP adds
            // tkip, exactly CCMP adds aes, and TKIP CCMP adds nothing. For example, RSN with CCMP
            // gives wpa2aes, and 1 with TKIP CCMP gives wpa.
            wmode = "wpa";
            if ((snapshot.protocol.equals("RSN")) || (snapshot.protocol.equals("2"))) {
                wmode = "wpa2";
            }
            if (snapshot.pairwise.equals("TKIP")) {
                wmode = wmode + "tkip";
            } else if (snapshot.pairwise.equals("CCMP")) {
                wmode = wmode + "aes";
            }
        }
        return wmode;
    }

    @Override
    public final void setValue(String value)
    {
        String pairwise = null;
        // The first containsAny group that matches decides the pairwise cipher list, so the order
        // of these tests sets which value wins; pairwise stays null when no group matches.
        if (DeviceConfigHelper.containsAny(value, new String[] { "wpa", "wpa2" })) {
            pairwise = "TKIP CCMP";
        } else if (DeviceConfigHelper.containsAny(value, new String[] { "wpatkip", "wpa2tkip" })) {
            pairwise = "TKIP";
        } else if (DeviceConfigHelper.containsAny(value, new String[] { "wpaaes", "wpa2aes" })) {
            pairwise = "CCMP";
        }
        if (DeviceConfigHelper.containsAny(value, new String[] { "wep64", "wep128" }))
        {
            // WEP mode goes straight into the security key, which getCurrentValue returns without
            // looking at the WPA blocks; both WPA blocks are switched off.
            owner.setSetting(securityKey, value);
            owner.setSetting("wpasupplicant.device.1.status", "disabled");
            owner.setSetting("wpasupplicant.status", "disabled");
            owner.setSetting("aaa.1.status", "disabled");
            owner.setSetting("aaa.status", "disabled");
        }
        else if (DeviceConfigHelper.containsAny(value, new String[] { "wpa", "wpatkip", "wpaaes", "wpa2", "wpa2tkip", "wpa2aes" }))
        {
            // Every WPA mode forces Open authentication and enables the ebtables EAP rule for ath0
            // before one WPA block is filled.
            owner.setSetting("wireless.1.authmode", "1");
            owner.setSetting("ebtables.status", "enabled");
            owner.setSetting("ebtables.sys.status", "enabled");
            owner.setSetting("ebtables.sys.eap.status", "enabled");
            owner.setSetting("ebtables.sys.eap.1.status", "enabled");
            owner.setSetting("ebtables.sys.eap.1.devname", "ath0");
            // Only one WPA block is enabled at a time, chosen by managed state. The other is
            // disabled so getCurrentValue reads the intended one.
            if (owner.isNotManaged())
            {
                owner.setSetting("wpasupplicant.device.1.status", "disabled");
                owner.setSetting("wpasupplicant.status", "disabled");
                // Resetting the security key to none keeps a stored WEP value from shadowing WPA
                // in getCurrentValue.
                owner.setSetting(securityKey, "none");
                owner.setSetting("aaa.status", "enabled");
                owner.setSetting("aaa.1.status", "enabled");
                // Writes 2 for modes starting with wpa2 and 1 otherwise, which getCurrentValue
                // maps back to wpa2 and wpa.
                owner.setSetting(wpaKey, value.startsWith("wpa2") ? "2" : "1");
                owner.setSetting("aaa.1.wpa.1.pairwise", pairwise);
                owner.setSetting("aaa.1.driver", "madwifi");
                owner.setSetting("aaa.1.devname", "ath0");
                owner.setSetting("aaa.1.br.devname", "br0");
                owner.setSetting("aaa.1.ssid", owner.getRawSetting("wireless.1.ssid"));
            }
            else
            {
                owner.setSetting("aaa.1.status", "disabled");
                owner.setSetting("aaa.status", "disabled");
                owner.setSetting(securityKey, "none");
                owner.setSetting("wpasupplicant.status", "enabled");
                owner.setSetting("wpasupplicant.device.1.status", "enabled");
                owner.setSetting("wpasupplicant.device.1.devname", "ath0");
                owner.setSetting("wpasupplicant.device.1.driver", "madwifi");
                if (value.startsWith("wpa2")) {
                    owner.setSetting("wpasupplicant.profile.1.network.1.proto.1.name", "RSN");
                } else {
                    owner.setSetting("wpasupplicant.profile.1.network.1.proto.1.name", "WPA");
                }
                owner.setSetting("wpasupplicant.profile.1.network.1.pairwise.1.name", pairwise);
                owner.setSetting("wpasupplicant.profile.1.network.1.ssid", owner.getRawSetting("wireless.1.ssid"));
            }
        }
        else
        {
            // Any other value, such as none, resets authentication to Open, clears the security
            // key, and disables both WPA blocks and the ebtables EAP status.
            owner.setSetting("wireless.1.authmode", "1");
            owner.setSetting(securityKey, "none");
            owner.setSetting("aaa.1.status", "disabled");
            owner.setSetting("aaa.status", "disabled");
            owner.setSetting("wpasupplicant.device.1.status", "disabled");
            owner.setSetting("wpasupplicant.status", "disabled");
            owner.setSetting("ebtables.sys.eap.status", "disabled");
        }
    }

    @Override
    public final boolean isValid()
    {
        return true;
    }

    @Override
    public final String getLabel()
    {
        return "Security";
    }
}
