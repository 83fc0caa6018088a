/*
 * Holds the SSH server port under "sshd.port", hidden, with "22" as the default argument. Input is
 * checked against 1 to 65535, and the setting applies only while the SSH server is enabled.
 */
package unnamed;

public final class SshPortSetting
    extends ConfigSetting
{

    public SshPortSetting()
    {
        super();
        name = "p_sshd.port";
    }


    @Override
    public final String getCurrentValue()
    {
        return owner.getString("sshd.port", "22");
    }


    @Override
    public final void setValue(String s)
    {
        owner.setSetting("sshd.port", s);
    }


    @Override
    public final String getTooltip(String s)
    {
        // Example: 0 and 65536 fall outside the accepted range, while 22 passes.
        return DeviceConfigHelper.validateIntRange(s, 1, 65535);
    }


    @Override
    public final boolean isVisible()
    {
        return false;
    }


    @Override
    public final boolean isValid()
    {
        return owner.isSettingEnabled("p_sshd.status");
    }


    @Override
    public final String getLabel()
    {
        return "Server Port";
    }


    @Override
    public final String[] getOptionValues()
    {
        return (new String[] {
            "p_sshd.status"
        });
    }
}
