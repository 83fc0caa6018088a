/*
 * Exposes the long-range PtP link mode under "radio.1.pollingnoack" as a checkbox, using
 * getZeroOneOptions for its choices and "0" as the default argument. It applies only while the
 * polling setting is enabled.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class LongRangePtpSetting
    extends ConfigSetting
{

    public LongRangePtpSetting()
    {
        super();
        name = "p_radio.1.pollingnoack";
    }


    @Override
    public final List<LVPair> getOptions()
    {
        return getZeroOneOptions();
    }


    @Override
    public final String format(String s)
    {
        // "0" displays as Disabled; any other string, such as "1", displays as Enabled.
        if (s.equals("0"))
            return "Disabled";
        else
            return "Enabled";
    }


    @Override
    public final boolean isCheckbox()
    {
        return true;
    }


    @Override
    public final String getCurrentValue()
    {
        return owner.getString("radio.1.pollingnoack", "0");
    }


    @Override
    public final void setValue(String s)
    {
        owner.setSetting("radio.1.pollingnoack", s);
    }


    @Override
    public final boolean isValid()
    {
        // Depends only on polling, the same setting named in getOptionValues.
        return owner.isSettingEnabled("p_radio.1.polling");
    }


    @Override
    public final String getLabel()
    {
        return "Long Range PtP Link Mode";
    }


    @Override
    public final String[] getOptionValues()
    {
        return (new String[] {
            "p_radio.1.polling"
        });
    }
}
