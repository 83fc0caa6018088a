/*
 * Exposes the SSH server on/off switch under "sshd.status" as a checkbox, with "disabled" as the
 * default argument. It always applies and is never saved. The port and password-authentication
 * settings check its "p_sshd.status" name before they apply.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class SshServerSetting
    extends ConfigSetting
{

    public SshServerSetting()
    {
        super();
        name = "p_sshd.status";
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
        return owner.getString("sshd.status", "disabled");
    }


    @Override
    public final void setValue(String s)
    {
        owner.setSetting("sshd.status", s);
    }


    @Override
    public final boolean isSaved()
    {
        return false;
    }


    @Override
    public final boolean isValid()
    {
        return true;
    }


    @Override
    public final String getLabel()
    {
        return "SSH Server";
    }
}
