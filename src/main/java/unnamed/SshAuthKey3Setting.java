/*
 * Binds the shared auth-key setting to slot "3", so it uses the keys sshd.auth.key.3.*.
 */
package unnamed;

public final class SshAuthKey3Setting extends SshAuthKeySetting {

    public SshAuthKey3Setting() {
        name = "p_sshd.auth.key.3";
    }

    @Override
    public final String keyIndex() {
        return "3";
    }

}
