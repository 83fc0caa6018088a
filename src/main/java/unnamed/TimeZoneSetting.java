/*
 * Picks the system time zone, stored under system.timezone with "GMT" as the default, always
 * applicable and visible, and never showing a tooltip. getOptions builds a fresh list on each call
 * of 32 fixed zones, running from twelve hours west to twelve hours east.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.ArrayList;
import java.util.List;

public final class TimeZoneSetting extends ConfigSetting {
    public TimeZoneSetting() {
        super();
        name = "p_system.timezone";
    }

    @Override
    public final String getCurrentValue() {
        return owner.getString("system.timezone", "GMT");
    }

    @Override
    public final void setValue(String value) {
        owner.setSetting("system.timezone", value);
    }

    @Override
    public final String getTooltip(String value) {
        // Returning null gives no tooltip for any value, including values not in the option list.
        return null;
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final List<LVPair> getOptions() {
        // Stored values carry the opposite sign to the offset in their label, the POSIX TZ string
        // convention. For example, value "GMT+5" stands for GMT-05:00 and "GMT-5:30" for
        // GMT+05:30.
        List<LVPair> options = new ArrayList();
        // Entries run from the westernmost offset to the easternmost, and the choices are returned
        // in this order.
        options.add(new LVPair("GMT+12", "(GMT-12:00) International Date Line West"));
        options.add(new LVPair("GMT+11", "GMT-11:00) Midway Island, Samoa"));
        options.add(new LVPair("GMT+10", "GMT-10:00) Hawaii"));
        options.add(new LVPair("GMT+9", "GMT-09:00) Alaska"));
        options.add(new LVPair("GMT+8", "GMT-08:00) Pacific Standard Time"));
        options.add(new LVPair("GMT+7", "GMT-07:00) Mountain Standard Time"));
        options.add(new LVPair("GMT+6", "GMT-06:00) Central Standard Time"));
        options.add(new LVPair("GMT+5", "GMT-05:00) Eastern Standard Time"));
        // Half-hour and quarter-hour offsets are written with a colon in the value, such as
        // "GMT+4:30" here and "GMT-5:45" further down.
        options.add(new LVPair("GMT+4:30", "GMT-04:30) Caracas"));
        options.add(new LVPair("GMT+4", "GMT-04:00) Eastern Caribbean Time"));
        options.add(new LVPair("GMT+3:30", "GMT-03:30) Newfoundland"));
        options.add(new LVPair("GMT+3", "GMT-03:00) Greenland, Buenos Aires"));
        options.add(new LVPair("GMT+2", "GMT-02:00) Mid-Atlantic"));
        options.add(new LVPair("GMT+1", "GMT-01:00) Cape Verde Time"));
        // The zero offset is plain "GMT", which is also the value returned when nothing is stored.
        options.add(new LVPair("GMT", "(GMT) Western Europe Time"));
        options.add(new LVPair("GMT-1", "GMT+01:00) Central European Time"));
        options.add(new LVPair("GMT-2", "GMT+02:00) Eastern European Time"));
        options.add(new LVPair("GMT-3", "GMT+03:00) Baghdad, Riyadh, St. Petersburg"));
        options.add(new LVPair("GMT-3:30", "GMT+03:30) Tehran"));
        options.add(new LVPair("GMT-4", "GMT+04:00) Abu Dhabi, Muscat, Baku, Tbilisi"));
        options.add(new LVPair("GMT-4:30", "GMT+04:30) Kabul"));
        options.add(new LVPair("GMT-5", "GMT+05:00) Ekaterinburg, Islamabad, Karachi, Tashkent"));
        options.add(new LVPair("GMT-5:30", "GMT+05:30) Bombay, Calcutta, Madras, New Delhi"));
        options.add(new LVPair("GMT-5:45", "GMT+05:45) Kathmandu"));
        options.add(new LVPair("GMT-6", "GMT+06:00) Almaty, Dhaka, Colombo"));
        options.add(new LVPair("GMT-7", "GMT+07:00) Bangkok, Hanoi, Jakarta"));
        options.add(new LVPair("GMT-8", "GMT+08:00) Beijing, Perth, Singapore, Hong Kong"));
        options.add(new LVPair("GMT-9", "GMT+09:00) Tokyo, Seoul, Osaka, Sapporo, Yakutsk"));
        options.add(new LVPair("GMT-9:30", "GMT+09:30) Adelaide, Darwin"));
        options.add(new LVPair("GMT-10", "GMT+10:00) Eastern Australia, Guam, Vladivostok"));
        options.add(new LVPair("GMT-11", "GMT+11:00) Magadan, Solomon Islands, New Caledonia"));
        // This is the last entry, so "GMT-12" is the easternmost choice and mirrors "GMT+12" at
        // the top.
        options.add(new LVPair("GMT-12", "GMT+12:00) Auckland, Wellington, Fiji, Kamchatka"));
        return options;
    }

    @Override
    public final String getLabel() {
        return "Time Zone";
    }

    @Override
    public final boolean isVisible() {
        return true;
    }
}
