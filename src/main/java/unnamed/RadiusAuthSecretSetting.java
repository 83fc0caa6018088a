/*
 * Configuration setting for the RADIUS authentication shared secret under
 * aaa.1.radius.auth.1.secret. It is hidden, empty by default, checked with
 * DeviceConfigHelper.validateName, and applies only while owner.isWpaEapAaa() is true.
 */
package unnamed;

public final class RadiusAuthSecretSetting extends ConfigSetting
{
    public RadiusAuthSecretSetting() {
        name = "p_aaa.1.radius.auth.1.secret";
    }

    @Override
    public final String[] getOptionValues()
    {
        // Lists p_keyManagement, as the other authentication settings do; the accounting secret
        // names the accounting status setting instead.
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
        return DeviceConfigHelper.validateName(value);
    }

    @Override
    public final String getCurrentValue()
    {
        return owner.getString("aaa.1.radius.auth.1.secret", "");
    }

    @Override
    public final void setValue(String value)
    {
        owner.setSetting("aaa.1.radius.auth.1.secret", value);
    }

    @Override
    public final boolean isValid()
    {
        return owner.isWpaEapAaa();
    }

    @Override
    public final String getLabel()
    {
        return "Auth Server Secret";
    }

    @Override
    public final boolean isSaved()
    {
        return true;
    }
}
