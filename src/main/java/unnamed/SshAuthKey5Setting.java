/*
 * Binds the shared auth-key setting to slot "5", so it uses the keys sshd.auth.key.5.*.
 */
package unnamed;

public final class SshAuthKey5Setting extends SshAuthKeySetting {

    public SshAuthKey5Setting() {
        name = "p_sshd.auth.key.5";
    }

    @Override
    public final String keyIndex() {
        return "5";
    }

}
