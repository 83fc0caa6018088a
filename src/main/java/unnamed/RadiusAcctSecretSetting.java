/*
 * Configuration setting for the RADIUS accounting shared secret under aaa.1.radius.acct.1.secret,
 * with an empty default. It is checked by DeviceConfigHelper.validateName and applies only while
 * owner.isRadiusAccounting() is true.
 */
package unnamed;

public final class RadiusAcctSecretSetting extends ConfigSetting
{
    public RadiusAcctSecretSetting() {
        name = "p_aaa.1.radius.acct.1.secret";
    }

    @Override
    public final String[] getOptionValues()
    {
        // Unlike the other accounting settings, it names p_aaa.1.radius.acct.1.status, the name
        // RadiusAcctStatusSetting gives itself, rather than p_keyManagement.
        return new String[] { "p_aaa.1.radius.acct.1.status" };
    }

    @Override
    public final boolean isVisible()
    {
        return false;
    }

    @Override
    public final String getTooltip(String value)
    {
        return DeviceConfigHelper.validateName(value);
    }

    @Override
    public final String getCurrentValue()
    {
        return owner.getString("aaa.1.radius.acct.1.secret", "");
    }

    @Override
    public final void setValue(String value)
    {
        owner.setSetting("aaa.1.radius.acct.1.secret", value);
    }

    @Override
    public final boolean isValid()
    {
        return owner.isRadiusAccounting();
    }

    @Override
    public final String getLabel()
    {
        return "Acct Server Secret";
    }

    @Override
    public final boolean isSaved()
    {
        return true;
    }
}
