/*
 * Checkbox named p_pwdog.command. When enabled it stores a fixed shell command under
 * pwdog.command; when disabled it removes the key. Reads collapse whatever is stored to either
 * "enabled" or "disabled". It is valid only under owner.isFirmware5Or6() with p_pwdog.status
 * enabled.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class SaveSupportInfoSetting extends ConfigSetting {

    public SaveSupportInfoSetting() {
        name = "p_pwdog.command";
    }

    @Override
    public final List<LVPair> getOptions() {
        return getEnabledOptions();
    }

    @Override
    public final String format(String status) {
        // Expects the normalized value from getCurrentValue: only the exact "enabled" maps to
        // Enabled, and null throws NullPointerException.
        if (status.equals("enabled"))
            return "Enabled";
        else
            return "Disabled";
    }

    @Override
    public final String getCurrentValue() {
        String value = owner.getString("pwdog.command", "disabled");

        // Blank text or the literal "disabled" reads as disabled. Any other stored text, such as a
        // different command, reads as "enabled". Saving enabled then replaces that text with the
        // fixed command.
        if (DeviceConfigHelper.isBlank(value) || "disabled".equals(value))
            return "disabled";
        else
            return "enabled";
    }

    @Override
    public final void setValue(String newValue) {
        // Only exactly "enabled" writes the fixed command; any other value removes the key, so
        // getCurrentValue reads it as disabled.
        if ("enabled".equals(newValue)) {
            owner.setSetting("pwdog.command", "/bin/support /tmp/emerg /etc/persistent/emerg.supp emerg; reboot -f");
        } else {
            owner.removeSetting("pwdog.command");
        }
    }

    @Override
    public final boolean isValid() {
        if (owner.isFirmware5Or6() && owner.isSettingEnabled("p_pwdog.status"))
            return true;
        else
            return false;
    }

    @Override
    public final String getLabel() {
        return "Save Support Info";
    }

    @Override
    public final boolean isCheckbox() {
        return true;
    }

    @Override
    public final boolean isAdvanced() {
        return WirelessConfig.isEnabledValue(getCurrentValue());
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{
                "p_pwdog.status"
        };
    }
}
