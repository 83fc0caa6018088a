/*
 * Reports antenna gain in dBi as a hidden, read-only setting. Without a config map, or when
 * hasAntennas is false, it reads "radio.1.antenna.gain" directly. Otherwise it takes the gain of
 * the selected antenna from the indexed "$radio1_ant_gain[...]" keys. It is saved only when
 * hasAntennas is false.
 */
package unnamed;

public final class AntennaGainSetting
    extends ConfigSetting
{

    public AntennaGainSetting()
    {
        super();
        name = "p_radio.1.antenna.gain";
    }


    @Override
    public final boolean isVisible()
    {
        return false;
    }


    @Override
    public final String getCurrentValue()
    {
        WirelessConfig wirelessconfig = owner;
        int i;
        // The antenna list cannot be consulted without a config map, so the stored gain key is
        // read instead.
        if (wirelessconfig.configMap == null)
        {
            i = wirelessconfig.getInt("radio.1.antenna.gain", 0);
        } else
        {
            if (!wirelessconfig.hasAntennas())
            {
                i = wirelessconfig.getInt("radio.1.antenna.gain", 0);
            } else
            {
                // antenna id is 1-based; out-of-range ids fall back to the first antenna
                int j = wirelessconfig.getInt("radio.1.antenna.id", 1);
                // Example: with "$radio1_ant_count" at 3, id 2 gives index 1 and reads
                // "$radio1_ant_gain[1]", while id 4 or id 0 both give index 0.
                j = j > wirelessconfig.getInt("$radio1_ant_count", 0) || j <= 0 ? 0 : j - 1;
                i = wirelessconfig.getInt((new StringBuilder("$radio1_ant_gain[")).append(j).append("]").toString(), 0);
            }
        }
        // Both branches read the value as an int, so the result is always a decimal string such as
        // "0" or "13".
        return String.valueOf(i);
    }


    @Override
    public final void setValue(String s)
    {
        owner.setSetting("radio.1.antenna.gain", s);
    }


    @Override
    public final String getTooltip(String s)
    {
        return DeviceConfigHelper.validateIntRange(s, 0, 40);
    }


    @Override
    public final boolean isSaved()
    {
        // Saved only when hasAntennas is false; when the config map is present, that is the case
        // in which getCurrentValue reads the plain gain key rather than the antenna table.
        return !owner.hasAntennas();
    }


    @Override
    public final boolean isValid()
    {
        return true;
    }


    @Override
    public final String getLabel()
    {
        return "Antenna Gain, dBi";
    }


    @Override
    public final boolean isEditable()
    {
        return false;
    }
}
