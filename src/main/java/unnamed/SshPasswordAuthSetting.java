/*
 * Exposes SSH password authentication under "sshd.auth.passwd" as a checkbox, with "enabled" as
 * the default argument. It applies on firmware 5 or 6 only while the SSH server setting is
 * enabled, and it is never part of the saved set.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class SshPasswordAuthSetting
    extends ConfigSetting
{

    public SshPasswordAuthSetting()
    {
        super();
        name = "p_sshd.auth.passwd";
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
        return owner.getString("sshd.auth.passwd", "enabled");
    }


    @Override
    public final void setValue(String s)
    {
        owner.setSetting("sshd.auth.passwd", s);
    }


    @Override
    public final boolean isSaved()
    {
        return false;
    }


    @Override
    public final boolean isValid()
    {
        // Both conditions must hold; an enabled SSH server on firmware other than 5 or 6 still
        // hides this setting.
        return owner.isFirmware5Or6() && owner.isSettingEnabled("p_sshd.status");
    }


    @Override
    public final String getLabel()
    {
        return "Password Authentication";
    }


    @Override
    public final String[] getOptionValues()
    {
        return (new String[] {
            "p_sshd.status"
        });
    }
}
