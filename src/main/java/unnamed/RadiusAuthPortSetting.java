/*
 * Configuration setting for the RADIUS authentication server port under aaa.1.radius.auth.1.port,
 * checked with DeviceConfigHelper.validatePort and applying only while owner.isWpaEapAaa() is
 * true.
 */
package unnamed;

public final class RadiusAuthPortSetting extends ConfigSetting
{
    public RadiusAuthPortSetting()
    {
        name = "p_aaa.1.radius.auth.1.port";
    }

    @Override
    public final String[] getOptionValues()
    {
        return new String[] { "p_keyManagement" };
    }

    @Override
    public final boolean isVisible()
    {
        return false;
    }

    @Override
    public final String getTooltip(String value)
    {
        return DeviceConfigHelper.validatePort(value);
    }

    @Override
    public final String getCurrentValue()
    {
        // An unset port reads as 1812, the standard RADIUS authentication port, so that value
        // shows before anything is written.
        return owner.getString("aaa.1.radius.auth.1.port", "1812");
    }

    @Override
    public final void setValue(String value)
    {
        owner.setSetting("aaa.1.radius.auth.1.port", value);
    }

    @Override
    public final boolean isValid()
    {
        return owner.isWpaEapAaa();
    }

    @Override
    public final String getLabel()
    {
        return "Auth Server Port";
    }

    @Override
    public final boolean isSaved()
    {
        return true;
    }
}
