package unnamed;

import java.security.SecureRandom;
import java.util.Random;

import org.apache.commons.codec.digest.Crypt;

// takes the new password, hashes it and saves it
final class PasswordHashSaver implements ActionListener2 {
    private PasswordChangeListener2 settings;
    private DevicePasswordDialog owner;
    
    PasswordHashSaver(PasswordChangeListener2 context, DevicePasswordDialog dialog) {
        settings = context;
        owner = dialog;
    }
    
    @Override
    public final void onAction(ActionEvent2 event) {
        String newPassword;
        String salt;
        char[] chars;
        String hashedPassword;
        settings.owner.model.title = owner.passwordField.getText();
        if (settings.owner.model.allCredentialsValid) {
            newPassword = settings.owner.model.title;
            Random generator = new SecureRandom();
            // MD5-crypt salt: "$1$" followed by eight random characters
            salt = "$1$";
            chars = "VWXnopjk./0123YZabcdefghiIJKLMNOPQRSTUlm456789ABCDEFGHqrstuvwxyz".toCharArray();
            for (int i = 3; i < 11; i ++) {
                salt += chars[generator.nextInt(chars.length)];
            }
            hashedPassword = Crypt.crypt(newPassword, salt + "$\u0000");
        }
        else {
            Random generator = new SecureRandom();
            salt = PasswordGenerator.randomSalt(generator) + PasswordGenerator.randomSalt(generator);
            hashedPassword = PasswordGenerator.hashPassword(settings.owner.model.title, salt);
        }        
        settings.field.setError(null);        
        settings.owner.setFieldValue(settings.field, hashedPassword, settings.section);        
        settings.owner.dirty = true;
        settings.owner.invalidate();
    }
}
