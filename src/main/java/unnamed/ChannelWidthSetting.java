/*
 * Builds the channel-width choices and writes the chosen width into the device keys that the
 * firmware generation expects. channelsForPlatform produces the candidate widths from a legacy
 * regdomain table, from the device-reported "$radio1_chanbw" value, or from fixed tables chosen by
 * firmware version and regdomain. On older firmware, getOptions keeps only the candidates that the
 * current region's channel entries allow. setValue then maps the chosen string onto ieee_mode,
 * chanbw, clksel and cwm.mode according to firmware. Options depend on the country code setting
 * and carry a descending comparator.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;
import com.alvavia.ac.model.FirmwareVersion;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ChannelWidthSetting
    extends ConfigSetting
{

    /**
     * One stateless comparator instance, shared by all instances.
     */
    private static final Comparator<LVPair> comparator = new ChannelValueComparator();


    public ChannelWidthSetting()
    {
        super();
        name = "p_radio.1.bandwidth";
    }


    @Override
    public final String[] getOptionValues()
    {
        // Tied to the country code because channelsForPlatform treats code "511" specially.
        return (new String[] {
            "p_radio.1.countrycode"
        });
    }


    @Override
    public final String format(String s)
    {
        // Example: "20" becomes "20 MHz".
        return (new StringBuilder()).append(s).append(" MHz").toString();
    }


    @Override
    public final String getUnit()
    {
        // The first entry of the platform list is used as the unit; this throws when that list is
        // empty.
        return channelsForPlatform()[0];
    }


    @Override
    public final List<LVPair> getOptions()
    {
        ArrayList arraylist1 = new ArrayList();
        // When isFirmwareAtLeast560 holds, every platform width becomes an option with no region
        // filtering.
        if (owner.isFirmwareAtLeast560())
        {
            String as[] = channelsForPlatform();
            int j = as.length;
            for (int i = 0; i < j; i++)
            {
                String s = as[i];
                arraylist1.add(new LVPair(s, (new StringBuilder()).append(s).append(" MHz").toString()));
            }

        } else
        {
            // Collects the clksel indexes allowed by the channel entries whose type equals the
            // current region; entries of any other region are skipped. Example: an entry with
            // extChann 7 passes both bit tests, while one with extChann 1 passes neither.
            Set hashset = new HashSet();
            boolean flag = owner.isManaged();
            List list = owner.getChannels();
            int k = owner.getRegion();
            RegdomainEntry regdomainentry;
            for (Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                regdomainentry = (RegdomainEntry)iterator.next();
                if (regdomainentry.type != k)
                    continue;
                hashset.add(Integer.valueOf(regdomainentry.clkSel));
                // 69 marks support for the auto 40 MHz mode
                if ((regdomainentry.extChann & 3) == 3 || (regdomainentry.extChann & 5) == 5)
                    hashset.add(Integer.valueOf(69));
            }

            String as1[] = channelsForPlatform();
            int l = as1.length;
            for (int j1 = 0; j1 < l; j1++)
            {
                String s1 = as1[j1];
                int i1;
                // "40l" is looked up by the plain 40 MHz index, while "40" needs the auto marker
                // 69. So "40l" requires a regular 40 MHz entry, and "40" requires an entry with
                // the extension bits.
                if ("40l".equals(s1))
                    i1 = DeviceConfigHelper.chanbwToIndex("40", owner.isLegacyFirmware());
                else
                if ("40".equals(s1))
                    i1 = 69;
                else
                    i1 = DeviceConfigHelper.chanbwToIndex(s1, owner.isLegacyFirmware());
                // "40l" is labelled "40 MHz". "40" is labelled "Auto 40/20 MHz" only when
                // isManaged holds and otherwise also reads "40 MHz".
                if (hashset.contains(Integer.valueOf(i1)))
                    if ("40l".equals(s1))
                        arraylist1.add(new LVPair(s1, "40 MHz"));
                    else
                    if (flag && "40".equals(s1))
                        arraylist1.add(new LVPair(s1, "Auto 40/20 MHz"));
                    else
                        arraylist1.add(new LVPair(s1, (new StringBuilder()).append(s1).append(" MHz").toString()));
            }

        }
        return arraylist1;
    }


    @Override
    public final void setValue(String s)
    {
        String s1 = s;
        // On legacy firmware "40l" is rewritten to "40" before any key is written.
        if (owner.isLegacyFirmware() && "40l".equals(s))
            s1 = "40";
        if (owner.isFirmwareAtLeast560())
        {
            String s2;
            // cwm.mode becomes "0" for any width but "40". For "40" it becomes "2" when not
            // managed and "1" otherwise; "40l" on non-legacy firmware stays "40l" and so gets "0".
            if (s1.equals("40"))
            {
                if (owner.isNotManaged())
                    s2 = "2";
                else
                    s2 = "1";
            } else
            {
                s2 = "0";
            }
            owner.setSetting("radio.1.ieee_mode", DeviceConfigHelper.buildHtMode(s1, owner));
            // On this firmware chanbw keeps the raw option, for example "40l", while the firmware
            // 5 or 6 branch passes it through normalizeChanbw.
            owner.setSetting("radio.1.chanbw", s1);
            owner.setSetting("radio.1.cwm.mode", s2);
            return;
        }
        // Reached only by firmware 5 or 6 that fails isFirmwareAtLeast560; this branch also writes
        // clksel using the non-legacy index.
        if (owner.isFirmware5Or6())
        {
            String s3;
            if (s1.equals("40"))
            {
                if (owner.isNotManaged())
                    s3 = "2";
                else
                    s3 = "1";
            } else
            {
                s3 = "0";
            }
            owner.setSetting("radio.1.ieee_mode", DeviceConfigHelper.buildHtMode(s1, owner));
            owner.setSetting("radio.1.chanbw", DeviceConfigHelper.normalizeChanbw(s1));
            owner.setSetting("radio.1.clksel", String.valueOf(DeviceConfigHelper.chanbwToIndex(s1, false)));
            owner.setSetting("radio.1.cwm.mode", s3);
            return;
        } else
        {
            // Any other firmware gets only clksel, computed with the legacy index; appending to ""
            // turns the int into text.
            owner.setSetting("radio.1.clksel", (new StringBuilder()).append("").append(DeviceConfigHelper.chanbwToIndex(s1, true)).toString());
            return;
        }
    }


    @Override
    public final String getCurrentValue()
    {
        return DeviceConfigHelper.getChanbw(owner);
    }

    private String[] channelsForPlatform()
    {
        FirmwareVersion firmwareversion = owner.firmware;
        String s = owner.firmwareString;
        // Legacy firmware with an L40 or L20 regdomain returns its fixed list before any
        // device-reported value is read.
        if (owner.isLegacyFirmware())
        {
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "L40"
}))
                return (new String[] {
                    "40", "20", "10", "5"
                });
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "L20"
}))
                return (new String[] {
                    "20", "10", "5"
                });
        }
        String s1;
        if (owner.isFirmwareAtLeast560())
        {
            // On the newest firmware the device's comma-separated list wins; for example,
            // "40,20,10" gives {"40","20","10"}.
            s1 = owner.getSetting("$radio1_chanbw");
            if (!DeviceConfigHelper.isBlank(s1))
            {
                return s1.split(",");
            }
        } else
        if (owner.isFirmwareSupported())
        {
            s1 = owner.getSetting("$radio1_chanbw");
            if (!DeviceConfigHelper.isBlank(s1))
            {
                // 64-bit mask: bit (n - 1) set means a width of n MHz is supported
                long l = Long.valueOf(s1).longValue();
                // The high word covers widths 33 to 40 and the low word covers 1 to 32. Example: a
                // value of 524816 sets bits 4, 9 and 19, so the loop from 40 down yields "20",
                // "10", "5".
                long l1 = l >> 32 & 0xffffffffL;
                long l2 = l & 0xffffffffL;
                ArrayList arraylist = new ArrayList();
                for (int i = 40; i > 0; i--)
                    if ((i <= 32 && (l2 & (long)(1 << i - 1)) != 0L) || (i > 32 && (l1 & (long)(1 << i - 32 - 1)) != 0L))
                        arraylist.add(String.valueOf(i));

                // For country code "511", "25" is appended last, after the descending widths, for
                // example {"20","10","5","25"}.
                if (owner.getCountryCode().equals("511"))
                    arraylist.add("25");
                String as[] = new String[arraylist.size()];
                return (String[])arraylist.toArray(as);
            }
        }
        // Country "511" on an M2 or M5 regdomain gets this widest fixed list before any version
        // table is consulted.
        if (owner.getCountryCode().equals("511") && DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M2", "M5"
}))
            return (new String[] {
                "40", "30", "25", "20", "10", "8", "5", "3"
            });
        // The remaining tables are chosen by major version 5 with minor 1 to 3, minor 4, 5.5.1, or
        // 5.5 with a patch above 1. Any other version that reaches this point, such as 5.0 or
        // major 6, throws RuntimeException.
        if (firmwareversion.majorVersion == 5 && firmwareversion.minorVersion > 0 && firmwareversion.minorVersion < 4)
        {
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M2", "M5"
}))
                return (new String[] {
                    "40", "20", "10", "5"
                });
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M900"
}))
                return (new String[] {
                    "20", "10", "5"
                });
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M3"
}))
                return (new String[] {
                    "20", "10", "5"
                });
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M365"
}))
                return (new String[] {
                    "20", "10", "5"
                });
        } else
        if (firmwareversion.majorVersion == 5 && firmwareversion.minorVersion >= 4 && firmwareversion.minorVersion < 5)
        {
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M2", "M5"
}))
                return (new String[] {
                    "40", "20", "10", "5"
                });
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M900"
}))
                return (new String[] {
                    "20", "10", "5"
                });
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M365"
}))
                return (new String[] {
                    "20", "10", "5"
                });
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M3"
}))
                return (new String[] {
                    "20", "10", "5"
                });
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M10"
}))
                return (new String[] {
                    "28", "14", "7"
                });
        } else
        if (firmwareversion.majorVersion == 5 && firmwareversion.minorVersion == 5 && firmwareversion.patchVersion == 1)
        {
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M2", "M5"
}))
                return (new String[] {
                    "40", "30", "20", "10", "8", "5"
                });
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M900"
}))
                return (new String[] {
                    "25", "20", "10", "8", "5", "3"
                });
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M365"
}))
                return (new String[] {
                    "25", "20", "10", "8", "5"
                });
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M3"
}))
                return (new String[] {
                    "40", "25", "20", "10", "8", "5"
                });
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M10"
}))
                return (new String[] {
                    "28", "14", "7"
                });
        } else
        if (firmwareversion.majorVersion == 5 && firmwareversion.minorVersion == 5 && firmwareversion.patchVersion > 1)
        {
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M6"
}))
                return (new String[] {
                    "40", "20", "10", "5"
                });
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M2", "M5"
}))
                return (new String[] {
                    "40", "30", "20", "10", "8", "5"
                });
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M900"
}))
                return (new String[] {
                    "25", "20", "10", "8", "5", "3"
                });
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M365"
}))
                return (new String[] {
                    "25", "20", "10", "8", "5"
                });
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M3"
}))
                return (new String[] {
                    "40", "25", "20", "10", "8", "5"
                });
            if (DeviceConfigHelper.isRegdomainIn(s, new String[] {
    "M10"
}))
                return (new String[] {
                    "28", "14", "7"
                });
        } else
        {
            throw new RuntimeException("Product or firmware is not supported!");
        }
        // A matched version whose regdomain fits no table logs the firmware string and version,
        // then returns an empty array, which leaves getOptions on firmware passing
        // isFirmwareAtLeast560 with no choices.
        log((new StringBuilder()).append("OOPS no channels for platform ").append(s).append(" fw ").append(firmwareversion).toString());
        return new String[0];
    }


    @Override
    public final boolean isRequired()
    {
        return true;
    }


    @Override
    public final Comparator<LVPair> getComparator()
    {
        return comparator;
    }


    @Override
    public final boolean isValid()
    {
        return true;
    }


    @Override
    public final String getLabel()
    {
        return "Channel Width";
    }
}
