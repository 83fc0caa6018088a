/*
 * Selects the radio country code, with "840" as the default argument. Options are built once from
 * DeviceMetaFields.countryNames into a static cache that all instances share, and format looks
 * labels up in that cache. A chosen code is written to both the per-radio key and the radio-wide
 * key, and the setting is never saved.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CountryCodeSetting
    extends ConfigSetting
{

    /**
     * Filled on the first getOptions call and returned unchanged to every instance afterwards.
     */
    private static List<LVPair> countryCache;

    public CountryCodeSetting()
    {
        super();
        name = "p_radio.1.countrycode";
    }


    @Override
    public final List<LVPair> getOptions()
    {
        if (countryCache == null)
        {
            // countryNames holds value/label pairs in sequence
            ArrayList arraylist = new ArrayList();
            // Reads 246 entries, giving 123 pairs, with even indexes as values and odd indexes as
            // labels; countryNames must hold at least 246 entries or this throws.
            for (int i = 0; i != 246; i += 2)
                arraylist.add(new LVPair(DeviceMetaFields.countryNames[i], DeviceMetaFields.countryNames[i + 1]));

            countryCache = arraylist;
        }
        return countryCache;
    }


    @Override
    public final String format(String s)
    {
        // A linear scan; a code with no matching pair is returned unchanged as its own label.
        for (Iterator iterator = getOptions().iterator(); iterator.hasNext();)
        {
            LVPair lvpair = (LVPair)iterator.next();
            if (lvpair.value.equals(s))
                return lvpair.label;
        }

        return s;
    }


    @Override
    public final String getCurrentValue()
    {
        return owner.getString("radio.1.countrycode", "840");
    }


    @Override
    public final void setValue(String s)
    {
        owner.setSetting("radio.1.countrycode", s);
        // Both keys receive the same code, so they stay in step.
        owner.setSetting("radio.countrycode", s);
    }


    @Override
    public final String getTooltip(String s)
    {
        // Returns null for every input, unlike the range-checked settings.
        return null;
    }


    @Override
    public final boolean isSaved()
    {
        return false;
    }


    @Override
    public final boolean isValid()
    {
        return true;
    }


    @Override
    public final String getLabel()
    {
        return "Country Code";
    }

}
