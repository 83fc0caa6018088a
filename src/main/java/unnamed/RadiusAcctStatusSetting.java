/*
 * Checkbox setting that turns the RADIUS accounting server on or off under
 * aaa.1.radius.acct.1.status, reading disabled when unset. It uses the shared options from
 * getEnabledOptions and applies while owner.isWpaEapAaa() is true, unlike the accounting IP, port
 * and secret, which depend on owner.isRadiusAccounting().
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class RadiusAcctStatusSetting extends ConfigSetting
{
    public RadiusAcctStatusSetting() {
        name = "p_aaa.1.radius.acct.1.status";
    }

    @Override
    public final String[] getOptionValues()
    {
        return new String[] { "p_keyManagement" };
    }

    @Override
    public final List<LVPair> getOptions()
    {
        return getEnabledOptions();
    }

    @Override
    public final boolean isCheckbox()
    {
        return true;
    }

    @Override
    public final String getCurrentValue()
    {
        return owner.getString("aaa.1.radius.acct.1.status", "disabled");
    }

    @Override
    public final void setValue(String value)
    {
        owner.setSetting("aaa.1.radius.acct.1.status", value);
    }

    @Override
    public final boolean isValid()
    {
        return owner.isWpaEapAaa();
    }

    @Override
    public final String getLabel()
    {
        return "Accounting Server";
    }

    @Override
    public final boolean isSaved()
    {
        return true;
    }
}
