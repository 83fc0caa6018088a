/*
 * Edits the AirSync up-slot length in microseconds under "radio.1.airsync.slot.up", with "0" as
 * the default argument. It is hidden and applies only while both AirSync status and the timing
 * override checkbox are enabled.
 */
package unnamed;

public final class AirSyncUpSlotSetting
    extends ConfigSetting
{

    public AirSyncUpSlotSetting()
    {
        super();
        name = "p_radio.1.airsync.slot.up";
    }


    @Override
    public final String getCurrentValue()
    {
        return owner.getString("radio.1.airsync.slot.up", "0");
    }


    @Override
    public final void setValue(String s)
    {
        owner.setSetting("radio.1.airsync.slot.up", s);
    }


    @Override
    public final String getTooltip(String s)
    {
        // Delegates the range check to validateIntRange with 500 to 12000; for example, 400 and
        // 13000 both fall outside it.
        return DeviceConfigHelper.validateIntRange(s, 500, 12000);
    }


    @Override
    public final boolean isVisible()
    {
        return false;
    }


    @Override
    public final boolean isValid()
    {
        if (owner.isSettingEnabled("p_radio.1.airsync.status") && owner.isSettingEnabled("p_radio.1.airsync.slot.override"))
            return true;
        else
            return false;
    }


    @Override
    public final String getLabel()
    {
        return "Up Slot, microsec";
    }


    @Override
    public final String[] getOptionValues()
    {
        // Names the override checkbox, the same setting that the second condition in isValid
        // reads.
        return (new String[] {
            "p_radio.1.airsync.slot.override"
        });
    }
}
