/*
 * Setting for the wireless authentication type under wireless.1.authmode, offering 1 for Open and
 * 2 for Shared Key and reading 1 when unset. It applies only with WEP security;
 * WirelessSecuritySetting.setValue writes 1 here whenever it selects WPA or no security.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class WirelessAuthModeSetting extends ConfigSetting
{
    public WirelessAuthModeSetting()
    {
        name = "p_wireless.1.authmode";
    }

    @Override
    public final String[] getOptionValues()
    {
        return new String[] { "p_wireless.1.security" };
    }

    @Override
    public final List<LVPair> getOptions()
    {
        return toOptions(new String[] { "1", "Open", "2", "Shared Key" });
    }

    @Override
    public final String getCurrentValue()
    {
        return owner.getString("wireless.1.authmode", "1");
    }

    @Override
    public final void setValue(String value)
    {
        owner.setSetting("wireless.1.authmode", value);
    }

    @Override
    public final boolean isValid()
    {
        return owner.isWep();
    }

    @Override
    public final String getLabel()
    {
        return "Authentication Type";
    }
}
