/*
 * Binds the shared auth-key setting to slot "2", so it uses the keys sshd.auth.key.2.*.
 */
package unnamed;

public final class SshAuthKey2Setting extends SshAuthKeySetting {
    public SshAuthKey2Setting() {
        name = "p_sshd.auth.key.2";
    }

    @Override
    public final String keyIndex() {
        return "2";
    }

}
