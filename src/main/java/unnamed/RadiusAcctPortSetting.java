/*
 * Configuration setting for the RADIUS accounting server port under aaa.1.radius.acct.1.port,
 * checked with DeviceConfigHelper.validatePort and applying only while owner.isRadiusAccounting()
 * is true.
 */
package unnamed;

public final class RadiusAcctPortSetting extends ConfigSetting
{
    public RadiusAcctPortSetting() {
        name = "p_aaa.1.radius.acct.1.port";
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
        // Falls back to 1813 when the owner holds no value, so an unset port reads as the standard
        // RADIUS accounting port.
        return owner.getString("aaa.1.radius.acct.1.port", "1813");
    }

    @Override
    public final void setValue(String value)
    {
        owner.setSetting("aaa.1.radius.acct.1.port", value);
    }

    @Override
    public final boolean isValid()
    {
        return owner.isRadiusAccounting();
    }

    @Override
    public final String getLabel()
    {
        return "Acct Server Port";
    }

    @Override
    public final boolean isSaved()
    {
        return true;
    }
}
