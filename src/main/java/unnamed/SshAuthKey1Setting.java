/*
 * Binds the shared auth-key setting to slot "1", so it uses the keys sshd.auth.key.1.*.
 */
package unnamed;

public final class SshAuthKey1Setting extends SshAuthKeySetting {

    public SshAuthKey1Setting() {
        name = "p_sshd.auth.key.1";
    }

    @Override
    public final String keyIndex() {
        return "1";
    }

}
