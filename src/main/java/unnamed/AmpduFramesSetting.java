/*
 * Stores the aggregation frame count under "radio.1.ampdu.frames", with "32" as the default
 * argument, and keeps it hidden. It applies only on firmware 5 or 6 while the aggregation status
 * checkbox is enabled.
 */
package unnamed;

public final class AmpduFramesSetting
    extends ConfigSetting
{

    public AmpduFramesSetting()
    {
        super();
        name = "p_radio.1.ampdu.frames";
    }


    @Override
    public final String getCurrentValue()
    {
        return owner.getString("radio.1.ampdu.frames", "32");
    }


    @Override
    public final void setValue(String s)
    {
        owner.setSetting("radio.1.ampdu.frames", s);
    }


    @Override
    public final String getTooltip(String s)
    {
        // Accepts 0 to 32, so the default 32 is the top of the range and 33 fails.
        return DeviceConfigHelper.validateIntRange(s, 0, 32);
    }


    @Override
    public final boolean isVisible()
    {
        return false;
    }


    @Override
    public final boolean isValid()
    {
        if (owner.isFirmware5Or6() && owner.isSettingEnabled("p_radio.1.ampdu.status"))
            return true;
        else
            return false;
    }


    @Override
    public final String getLabel()
    {
        return "Aggregation Frames";
    }


    @Override
    public final String[] getOptionValues()
    {
        // Names the aggregation switch, the same one isValid reads.
        return (new String[] {
            "p_radio.1.ampdu.status"
        });
    }
}
