/*
 * Maps the device key "radio.1.airsync.slot.override" to a read-only checkbox whose stored value
 * is an "enabled"/"disabled" string, with "disabled" passed as the default. It applies only while
 * the AirSync status setting is enabled and the AirSync mode key reads "1". The AirSync up-slot
 * setting checks this setting before it applies.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class AirSyncOverrideSetting
    extends ConfigSetting
{

    public AirSyncOverrideSetting()
    {
        super();
        name = "p_radio.1.airsync.slot.override";
    }


    @Override
    public final List<LVPair> getOptions()
    {
        return getEnabledOptions();
    }


    @Override
    public final String format(String s)
    {
        // Only the exact string "disabled" displays as Disabled; any other string, such as
        // "enabled" or an unexpected value, displays as Enabled, and a null argument throws.
        if (s.equals("disabled"))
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
    public final boolean isAdvanced()
    {
        // Counts as advanced exactly when WirelessConfig.isEnabledValue accepts the current stored
        // value.
        return WirelessConfig.isEnabledValue(getCurrentValue());
    }


    @Override
    public final String getCurrentValue()
    {
        return owner.getString("radio.1.airsync.slot.override", "disabled");
    }


    @Override
    public final void setValue(String s)
    {
        owner.setSetting("radio.1.airsync.slot.override", s);
    }


    @Override
    public final boolean isEditable()
    {
        return false;
    }


    @Override
    public final boolean isValid()
    {
        // Status is checked through the "p_"-prefixed setting name, mode through the raw device
        // key with "1" as its default argument.
        if (owner.isSettingEnabled("p_radio.1.airsync.status") && "1".equals(owner.getString("radio.1.airsync.mode", "1")))
            return true;
        else
            return false;
    }


    @Override
    public final String getLabel()
    {
        return "Timing Override";
    }


    @Override
    public final String[] getOptionValues()
    {
        return (new String[] {
            "p_radio.1.polling", "p_radio.1.airsync.mode"
        });
    }
}
