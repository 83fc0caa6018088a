/*
 * Hidden setting for the WEP key, valid only while owner.isWep() is true and stored under the key
 * field the owner names. When owner.hasSecretKey() is true the key is kept with an s: prefix,
 * otherwise as lowercase text. getCurrentValue strips that prefix, and getTooltip checks length
 * and characters against the WEP size.
 */
package unnamed;

public final class WepKeySetting extends ConfigSetting
{
    public WepKeySetting()
    {
        name = "p_wireless.1.security.X.key";
    }

    @Override
    public final boolean isVisible()
    {
        return false;
    }

    @Override
    public final String[] getOptionValues()
    {
        return new String[] { "p_wireless.1.security", "p_WEP_KEYTYPE" };
    }

    @Override
    public final String getTooltip(String value)
    {
        // Returns null when the key is acceptable and a message otherwise; in the hasSecretKey
        // case wep128 needs 13 characters and any other security value needs 5.
        String key = null;
        if (owner.hasSecretKey())
        {
            if (owner.getString(owner.getSecurityKey(), "none").equals("wep128")) {
                key = value.length() == 13 ? null : "13 ASCII characters";
            } else {
                key = value.length() == 5 ? null : "5 ASCII characters";
            }
        }
        else
        {
            value = value.toLowerCase();
            int keySize = owner.getString(owner.getSecurityKey(), "none").equals("wep64") ? 5 : 13;
            // Hex keys need two characters per byte, keySize shifted left by one. For example,
            // wep64 needs 10 characters such as 0123456789, and any other value needs 26, each 0-9
            // or a-f after lowercasing.
            if (value.length() == keySize << 1)
            {
                for (int i = 0; i != value.length(); i++)
                {
                    char ch;
                    if ((((ch = value.charAt(i)) < '0') || (ch > '9')) && ((ch < 'a') || (ch > 'f')))
                    {
                        key = keySize + " HEX pairs";
                        break;
                    }
                }
            } else {
                key = keySize + " HEX pairs";
            }
        }
        return key == null ? null : "key should be " + key;
    }

    @Override
    public final String getCurrentValue()
    {
        String key = owner.getString(owner.getKeyField(), "");
        return key.startsWith("s:") ? key.substring(2) : key;
    }

    @Override
    public final void setValue(String value)
    {
        owner.setSetting(owner.getKeyField(), owner.hasSecretKey() ? "s:" + value : value.toLowerCase());
    }

    @Override
    public final boolean isValid()
    {
        return owner.isWep();
    }

    @Override
    public final String getLabel()
    {
        return "WEP Key";
    }
}
