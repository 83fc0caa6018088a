/*
 * Checkbox setting p_ntpclient.1.status that reads ntpclient.status, defaults to "disabled" and is
 * valid on every firmware. NtpServerSetting checks this name before it counts as valid.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class NtpClientSetting extends ConfigSetting {
    public NtpClientSetting() {
        name = "p_ntpclient.1.status";
    }

    @Override
    public final List<LVPair> getOptions() {
        return getEnabledOptions();
    }

    @Override
    public final String format(String value) {
        if(value.equals("enabled"))
            return "Enabled";

        return "Disabled";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("ntpclient.status", "disabled");
    }

    @Override
    public final void setValue(String newValue) {
        // Writes the same value to both the global key and the first-entry key, but reads use only
        // the global one. If the two keys differ, ntpclient.status is the one shown.
        owner.setSetting("ntpclient.status", newValue);
        owner.setSetting("ntpclient.1.status", newValue);
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final String getLabel() {
        return "NTP Client";
    }

    @Override
    public final boolean isCheckbox() {
        return true;
    }

    @Override
    public final boolean isAdvanced() {
        return WirelessConfig.isEnabledValue(getCurrentValue());
    }
}
