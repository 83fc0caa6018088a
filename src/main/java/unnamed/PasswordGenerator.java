package unnamed;

import java.util.Random;

import org.apache.commons.codec.digest.UnixCrypt;

// traditional crypt(3) hashes for device firmware without MD5 password support
final class PasswordGenerator {
    private static final String SALT_CHARS = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    static String randomSalt(Random generator) {
        return String.valueOf(SALT_CHARS.charAt(generator.nextInt(SALT_CHARS.length())));
    }

    static String hashPassword(String password, String salt) {
        return UnixCrypt.crypt(password, salt);
    }
}
