package unnamed;

import java.security.SecureRandom;
import java.util.Random;

import org.apache.commons.codec.digest.Crypt;

// takes the new password, hashes it and saves it
final class PasswordHashSaver implements ActionListener2 {
    private PasswordSaveContext settings;
    private DevicePasswordDialog owner;
    
    PasswordHashSaver(PasswordSaveContext context, DevicePasswordDialog dialog) {
        settings = context;
        owner = dialog;
    }
    
    @Override
    public final void onAction(ActionEvent2 event) {
        String newPassword;
        String salt;
        char[] chars;
        String hashedPassword;
        settings.holder.model.title = owner.passwordField.getText();
        if (settings.holder.model.allCredentialsValid) {
            newPassword = settings.holder.model.title;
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
            hashedPassword = PasswordGenerator.hashPassword(settings.holder.model.title, salt);
        }        
        settings.target.setError(null);        
        settings.holder.save(settings.target, hashedPassword, settings.label);        
        settings.holder.saved = true;
        settings.holder.refresh();
    }
}
