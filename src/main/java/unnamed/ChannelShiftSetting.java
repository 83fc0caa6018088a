/*
 * Offers Disable and Enable for channel shifting. The stored "radio.1.chanshift" number is
 * collapsed to "0" or "1" for display, and an Enable choice is expanded to a device-dependent
 * shift value on write. The setting is not saved while DeviceConfigHelper reports DFS as enabled.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.ArrayList;
import java.util.List;

public final class ChannelShiftSetting
    extends ConfigSetting
{

    public ChannelShiftSetting()
    {
        super();
        name = "p_radio.1.chanshift";
    }


    @Override
    public final String format(String s)
    {
        if (s.equals("0"))
            return "Disabled";
        else
            return "Enabled";
    }


    @Override
    public final List<LVPair> getOptions()
    {
        ArrayList arraylist = new ArrayList();
        arraylist.add(new LVPair("0", "Disable"));
        arraylist.add(new LVPair("1", "Enable"));
        return arraylist;
    }


    @Override
    public final String getCurrentValue()
    {
        // Any stored value other than "0", such as "2" or "5", reads back as "1", so it matches
        // the Enable option.
        return owner.getString("radio.1.chanshift", "0").equals("0") ? "0" : "1";
    }


    @Override
    public final void setValue(String s)
    {
        String s1;
        // Any input other than "0" enables shifting. It stores "2" when isRadioCapable holds and
        // "5" otherwise; for example, setValue("1") on a device failing that check stores "5".
        if (s.equals("0"))
            s1 = "0";
        else
        if (DeviceConfigHelper.isRadioCapable(owner))
            s1 = "2";
        else
            s1 = "5";
        owner.setSetting("radio.1.chanshift", s1);
    }


    @Override
    public final boolean isSaved()
    {
        // Kept out of the saved set whenever DFS is enabled.
        return !DeviceConfigHelper.isDfsEnabled(owner);
    }


    @Override
    public final boolean isValid()
    {
        return true;
    }


    @Override
    public final String getLabel()
    {
        return "Channel Shifting";
    }
}
