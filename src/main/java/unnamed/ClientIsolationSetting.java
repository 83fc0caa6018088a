/*
 * Exposes wireless layer-2 client isolation under "wireless.1.l2_isolation" as a read-only
 * checkbox, with "disabled" as the default argument. It applies only to devices that are not
 * managed.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class ClientIsolationSetting
    extends ConfigSetting
{

    public ClientIsolationSetting()
    {
        super();
        name = "p_wireless.1.l2_isolation";
    }


    @Override
    public final List<LVPair> getOptions()
    {
        return getEnabledOptions();
    }


    @Override
    public final String format(String s)
    {
        // Only the exact string "enabled" displays as Enabled; any other string displays as
        // Disabled.
        if (s.equals("enabled"))
            return "Enabled";
        else
            return "Disabled";
    }


    @Override
    public final boolean isCheckbox()
    {
        return true;
    }


    @Override
    public final boolean isAdvanced()
    {
        // Counts as advanced exactly when WirelessConfig.isEnabledValue accepts the current stored
        // value.
        return WirelessConfig.isEnabledValue(getCurrentValue());
    }


    @Override
    public final String getCurrentValue()
    {
        return owner.getString("wireless.1.l2_isolation", "disabled");
    }


    @Override
    public final void setValue(String s)
    {
        owner.setSetting("wireless.1.l2_isolation", s);
    }


    @Override
    public final boolean isEditable()
    {
        return false;
    }


    @Override
    public final boolean isValid()
    {
        // Managed devices never show this setting as applicable.
        return owner.isNotManaged();
    }


    @Override
    public final String getLabel()
    {
        return "Client Isolation";
    }
}
