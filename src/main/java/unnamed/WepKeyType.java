/*
 * Shows whether the WEP key is ASCII ("1") or HEX ("2"), taking the answer from
 * owner.hasSecretKey. On write it rewrites the stored key text under the owner's key field.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.List;

public final class WepKeyType extends ConfigSetting {
    public WepKeyType() {
        super();
        name = "p_WEP_KEYTYPE";
    }

    @Override
    public final String[] getOptionValues() {
        return new String[]{"p_wireless.1.security"};
    }

    @Override
    public final List<LVPair> getOptions() {
        return toOptions("1", "ASCII", "2", "HEX");
    }

    @Override
    public final String getCurrentValue() {
        return owner.hasSecretKey() ? "1" : "2";
    }

    @Override
    public final void setValue(String value) {
        // Adds the ASCII prefix "s:" to the stored key text, or takes it off for HEX.
        String key = owner.getString(owner.getKeyField(), "");
        // Example: choosing "1" turns "abc" into "s:abc" and leaves "s:abc" as it is; choosing "2"
        // turns "s:abc" into "abc".
        owner.setSetting(owner.getKeyField(), (value.equals("1") ? "s:" : "") + (key.startsWith("s:") ? key.substring(2) : key));
    }

    @Override
    public final boolean isValid() {
        return owner.isWep();
    }

    @Override
    public final String getLabel() {
        return "Key Type";
    }
}
