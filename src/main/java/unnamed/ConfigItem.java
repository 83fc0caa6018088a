/*
 * Base for editable configuration leaves. Subclasses supply the current value, the setter and
 * validity. They may override default hooks, which report no tooltip, unit, options or formatting
 * change, and treat the item as saved, editable, visible, not required and accepting any input.
 * Shared option lists for enabled/disabled and 1/0 choices are built once on first request and
 * reused afterwards.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class ConfigItem extends ConfigNode {

    private static List<LVPair> enabledOptions;
    private static List<LVPair> zeroOneOptions;
    /**
     * Shared by every item through getComparator; it orders options numerically, so an item whose
     * option values are not whole numbers makes it throw NumberFormatException.
     */
    private static Comparator<LVPair> comparator = new IntValueComparator();

    public abstract String getCurrentValue();

    public abstract void setValue(final String value);

    public String getTooltip(final String s) {
        return null;
    }

    public abstract boolean isValid();

    public String getUnit() {
        return null;
    }

    public boolean isRequired() {
        return false;
    }

    public String[] getOptionValues() {
        return null;
    }

    public boolean isCheckbox() {
        return false;
    }

    public List<LVPair> getOptions() {
        return null;
    }

    public String format(final String s) {
        return s;
    }

    public boolean isSaved() {
        return true;
    }

    public boolean isEditable() {
        return true;
    }

    public boolean validate(final String s) {
        return true;
    }

    public boolean isAdvanced() {
        return false;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isHidden() {
        return false;
    }

    /**
     * Built on the first call and then returned as the same list instance each time, so a caller
     * that edits it changes it for all.
     */
    public static List<LVPair> getEnabledOptions() {
        if (ConfigItem.enabledOptions == null) {
            final ArrayList list = new ArrayList();
            list.add(new LVPair("enabled", "Enabled"));
            list.add(new LVPair("disabled", "Disabled"));
            ConfigItem.enabledOptions = list;
        }
        return ConfigItem.enabledOptions;
    }

    /**
     * Same lazy pattern as getEnabledOptions, with values 1 and 0 instead of enabled and disabled.
     */
    public static List<LVPair> getZeroOneOptions() {
        if (ConfigItem.zeroOneOptions == null) {
            final ArrayList list = new ArrayList();
            list.add(new LVPair("1", "Enabled"));
            list.add(new LVPair("0", "Disabled"));
            ConfigItem.zeroOneOptions = list;
        }
        return ConfigItem.zeroOneOptions;
    }

    public static void log(final String s) {
        Loggers2.confLog.debug(s);
    }

    /**
     * Items with non-numeric option values must override this to sort their options without an
     * exception.
     */
    public Comparator<LVPair> getComparator() {
        return ConfigItem.comparator;
    }

    static {
        new StringValueComparator();
    }
}
