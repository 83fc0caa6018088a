/*
 * Setting p_sshd.authkeys always reads the fixed text "[not set]" and ignores writes. It counts as
 * valid only while p_sshd.status is enabled, the name that getOptionValues also lists.
 */
package unnamed;

public final class SshAuthorizedKeysSetting extends ConfigSetting {

    public SshAuthorizedKeysSetting() {
        name = "p_sshd.authkeys";
    }

    @Override
    public final String getCurrentValue() {
        return "[not set]";
    }

    @Override
    public final void setValue(String value) {
        // intentionally ignored
    }

    @Override
    public final boolean isValid() {
        return owner.isSettingEnabled("p_sshd.status");
    }

    @Override
    public final String[] getOptionValues() {
        return new String[] {
            "p_sshd.status"
        };
    }

    @Override
    public final String getLabel() {
        return "Authorized Keys";
    }
}
