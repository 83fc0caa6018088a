/*
 * Exposes the aggregation on/off switch under "radio.1.ampdu.status" as a checkbox, with "enabled"
 * as the default argument, on firmware 5 or 6 only. The aggregation bytes and frames settings both
 * require this switch to be enabled before they apply.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class AmpduStatusSetting
    extends ConfigSetting
{

    public AmpduStatusSetting()
    {
        super();
        name = "p_radio.1.ampdu.status";
    }


    @Override
    public final List<LVPair> getOptions()
    {
        return getEnabledOptions();
    }


    @Override
    public final String format(String s)
    {
        // Only the exact string "enabled" displays as Enabled; every other string displays as
        // Disabled, which is the reverse of the AirSync override rule.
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
        return owner.getString("radio.1.ampdu.status", "enabled");
    }


    @Override
    public final void setValue(String s)
    {
        owner.setSetting("radio.1.ampdu.status", s);
    }


    @Override
    public final boolean isValid()
    {
        return owner.isFirmware5Or6();
    }


    @Override
    public final String getLabel()
    {
        return "Aggregation";
    }
}
