/*
 * Binds the shared auth-key setting to slot "4", so it uses the keys sshd.auth.key.4.*.
 */
package unnamed;

public final class SshAuthKey4Setting extends SshAuthKeySetting {

    public SshAuthKey4Setting() {
        name = "p_sshd.auth.key.4";
    }

    @Override
    public final String keyIndex() {
        return "4";
    }

}
