/*
 * Stores the aggregation byte limit under "radio.1.ampdu.bytes", with "50000" as the default
 * argument, and keeps it hidden. It applies only on firmware 5 or 6 while the aggregation status
 * checkbox is enabled.
 */
package unnamed;

public final class AmpduBytesSetting
    extends ConfigSetting
{

    public AmpduBytesSetting()
    {
        super();
        name = "p_radio.1.ampdu.bytes";
    }


    @Override
    public final String getCurrentValue()
    {
        return owner.getString("radio.1.ampdu.bytes", "50000");
    }


    @Override
    public final void setValue(String s)
    {
        owner.setSetting("radio.1.ampdu.bytes", s);
    }


    @Override
    public final String getTooltip(String s)
    {
        // Accepts 2304 to 65535; the default 50000 lies inside this range, and 2000 lies below it.
        return DeviceConfigHelper.validateIntRange(s, 2304, 65535);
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
        return "Aggregation Bytes";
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
