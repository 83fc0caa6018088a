/*
 * Hidden text setting for the first NTP server, ntpclient.1.server. It passes a fixed public pool
 * host name to getString as the default.
 */
package unnamed;

public final class NtpServerSetting extends ConfigSetting {

    public NtpServerSetting() {
        name = "p_ntpclient.1.server";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("ntpclient.1.server", "0.ubnt.pool.ntp.org");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("ntpclient.1.server", value);
    }

    @Override
    public final String getTooltip(String value) {
        // Length bounds are 1 and 50.
        return DeviceConfigHelper.validateLength(value, "", 1, 50);
    }

    @Override
    public final boolean isValid() {
        // Depends only on p_ntpclient.1.status being enabled, with no firmware check, unlike the
        // dyndns fields.
        return owner.isSettingEnabled("p_ntpclient.1.status");
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{
                "p_ntpclient.1.status"
        };
    }

    @Override
    public final String getLabel() {
        return "NTP Server";
    }

    @Override
    public final boolean isVisible() {
        return false;
    }
}
