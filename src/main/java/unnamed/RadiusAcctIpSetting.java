/*
 * Configuration setting for the RADIUS accounting server IP, stored in the owner under
 * aaa.1.radius.acct.1.ip with an empty default. It is hidden, checks input with
 * DeviceConfigHelper.validateIpAddress, and applies only while owner.isRadiusAccounting() is true.
 */
package unnamed;

public final class RadiusAcctIpSetting extends ConfigSetting
{
    public RadiusAcctIpSetting() {
        // The p_-prefixed name is a separate literal from the owner key used by getCurrentValue
        // and setValue.
        name = "p_aaa.1.radius.acct.1.ip";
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
        return owner.getString("aaa.1.radius.acct.1.ip", "");
    }

    @Override
    public final void setValue(String value)
    {
        owner.setSetting("aaa.1.radius.acct.1.ip", value);
    }

    @Override
    public final boolean isValid()
    {
        return owner.isRadiusAccounting();
    }

    @Override
    public final String getLabel()
    {
        return "Acct Server IP";
    }

    @Override
    public final boolean isSaved()
    {
        return true;
    }
}
