/*
 * Maps one SSH authorized-key slot, chosen by the subclass's keyIndex, onto four device keys:
 * status, type, comment and value. It presents them as a single pipe-joined string. Reads build
 * that string once and cache it. Writes split it back with tokenize and store each piece, or
 * remove all four keys when given an empty string. A slot is valid only under
 * owner.isFirmware5Or6() and when it holds a key.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class SshAuthKeySetting extends ConfigSetting {
    /**
     * Lists the five slot names in order. Each matches the name set by the subclass with the same
     * index.
     */
    public static String[] keyNames;
    /**
     * Null means the slot has not been read yet. Once filled by a read or by setValue, it is
     * returned as is, so later changes made directly on owner are not seen.
     */
    private String cachedValue;

    static {
        keyNames = (new String[]{
            "p_sshd.auth.key.1", "p_sshd.auth.key.2", "p_sshd.auth.key.3", "p_sshd.auth.key.4", "p_sshd.auth.key.5"
        });
    }

    public abstract String keyIndex();

    @Override
    public final String getCurrentValue() {
        String index = keyIndex();

        if (cachedValue == null) {
            String status = owner.getRawSetting((new StringBuilder()).append("sshd.auth.key.").append(index)
                .append(".status")
                .toString());

            // The status key alone decides whether the slot exists: a null status gives "". If the
            // status is present, a null type, comment or value is appended as the text "null" for
            // that piece.
            if (status != null) {
                String type = owner.getRawSetting((new StringBuilder()).append("sshd.auth.key.").append(index)
                    .append(".type")
                    .toString());
                String comment = owner.getRawSetting((new StringBuilder()).append("sshd.auth.key.").append(index)
                    .append(".comment")
                    .toString());
                String keyValue = owner.getRawSetting((new StringBuilder()).append("sshd.auth.key.").append(index)
                    .append(".value")
                    .toString());
                // For example, status enabled, type ssh-rsa, an empty comment and value AAAA give
                // "enabled|ssh-rsa||AAAA".
                cachedValue = (new StringBuilder()).append(status).append("|")
                    .append(type)
                    .append("|")
                    .append(comment)
                    .append("|")
                    .append(keyValue)
                    .toString();
            } else {
                cachedValue = "";
            }
        }
        return cachedValue;
    }

    @Override
    public final void setValue(String newValues) {
        String index = keyIndex();
        // Cached before writing, so the next read returns exactly this string rather than one
        // rebuilt from owner.
        cachedValue = newValues;

        if (newValues.equals("")) {
            owner.removeSetting((new StringBuilder()).append("sshd.auth.key.").append(index)
                .append(".status")
                .toString());
            owner.removeSetting((new StringBuilder()).append("sshd.auth.key.").append(index)
                .append(".type")
                .toString());
            owner.removeSetting((new StringBuilder()).append("sshd.auth.key.").append(index)
                .append(".comment")
                .toString());
            owner.removeSetting((new StringBuilder()).append("sshd.auth.key.").append(index)
                .append(".value")
                .toString());

            return;
        }

        // Needs at least four pieces; empty fields are kept, so "a||c|d" gives four pieces.
        List values = tokenize(newValues);
        String status = (String)values.get(0);
        String type = (String)values.get(1);
        String comment = (String)values.get(2);
        // Pieces past the fourth are ignored, so a key value that itself contains "|" keeps only
        // its first segment.
        String keyValue = (String)values.get(3);
        owner.setSetting((new StringBuilder()).append("sshd.auth.key.").append(index)
            .append(".status")
            .toString(), status);
        owner.setSetting((new StringBuilder()).append("sshd.auth.key.").append(index)
            .append(".type")
            .toString(), type);
        owner.setSetting((new StringBuilder()).append("sshd.auth.key.").append(index)
            .append(".comment")
            .toString(), comment);
        owner.setSetting((new StringBuilder()).append("sshd.auth.key.").append(index)
            .append(".value")
            .toString(), keyValue);
    }

    /**
     * Splits on "|"; consecutive separators produce empty pieces, so an empty comment keeps its place.
     */
    public static List<String> tokenize(String combinedValue) {
        return Arrays.asList(combinedValue.split("\\|", -1));
    }

    @Override
    public final boolean isValid() {
        // An empty cached string marks an absent slot, so this is false for an empty slot even on
        // matching firmware.
        if (owner.isFirmware5Or6() && !getCurrentValue().equals(""))
            return true;

        return false;
    }

    @Override
    public final String getLabel() {
        return "auth key";
    }
}
