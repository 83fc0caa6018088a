/*
 * Reports cable loss in dB as a hidden, read-only setting. It reads "radio.1.cable.loss" only when
 * the device has no antennas, and it applies and is saved only in that same case.
 */
package unnamed;

public final class CableLossSetting
    extends ConfigSetting
{

    public CableLossSetting()
    {
        super();
        name = "p_radio.1.cable.loss";
    }


    @Override
    public final boolean isVisible()
    {
        return false;
    }


    @Override
    public final String getCurrentValue()
    {
        // With antennas present it reports 0, matching isValid and isSaved, which are both false
        // then.
        return String.valueOf(owner.hasAntennas() ? 0 : owner.getInt("radio.1.cable.loss", 0));
    }


    @Override
    public final void setValue(String s)
    {
        owner.setSetting("radio.1.cable.loss", s);
    }


    @Override
    public final String getTooltip(String s)
    {
        // Accepts 0 to 40 dB; 41 fails.
        return DeviceConfigHelper.validateIntRange(s, 0, 40);
    }


    @Override
    public final boolean isSaved()
    {
        return !owner.hasAntennas();
    }


    @Override
    public final boolean isValid()
    {
        return !owner.hasAntennas();
    }


    @Override
    public final String getLabel()
    {
        return "Cable Loss, dB";
    }


    @Override
    public final boolean isEditable()
    {
        return false;
    }
}
