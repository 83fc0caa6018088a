/*
 * Configuration setting for the RADIUS authentication server IP under aaa.1.radius.auth.1.ip. It
 * is hidden, empty by default, checked with DeviceConfigHelper.validateIpAddress, and applies only
 * while owner.isWpaEapAaa() is true.
 */
package unnamed;

public final class RadiusAuthIpSetting extends ConfigSetting
{
    public RadiusAuthIpSetting()
    {
        // getCurrentValue and setValue use this key without the p_ prefix, as a separate literal.
        name = "p_aaa.1.radius.auth.1.ip";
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
        return DeviceConfigHelper.validateIpAddress(value);
    }

    @Override
    public final String getCurrentValue()
    {
        return owner.getString("aaa.1.radius.auth.1.ip", "");
    }

    @Override
    public final void setValue(String value)
    {
        owner.setSetting("aaa.1.radius.auth.1.ip", value);
    }

    @Override
    public final boolean isValid()
    {
        return owner.isWpaEapAaa();
    }

    @Override
    public final String getLabel()
    {
        return "Auth Server IP";
    }

    @Override
    public final boolean isSaved()
    {
        return true;
    }
}
