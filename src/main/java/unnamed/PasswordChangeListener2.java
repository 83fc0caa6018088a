/*
 * Opens a DevicePasswordDialog from a password field's button, passing 63 when the model's
 * allCredentialsValid flag is set and 8 otherwise, and hands the dialog's result to a
 * PasswordHashSaver.
 */
package unnamed;

final class PasswordChangeListener2 implements ActionListener2 {
    final AgrProperty field;
    final TreeEditor section;
    final ConfigEditor owner;

    PasswordChangeListener2(ConfigEditor owner, AgrProperty field, TreeEditor section) {
        this.owner = owner;
        this.field = field;
        this.section = section;
    }

    @Override
    public final void onAction(ActionEvent2 actionEvent2) {
        DevicePasswordDialog dialog = new DevicePasswordDialog(
                this.owner.model.allCredentialsValid ? 63 : 8);
        dialog.showWithListener(this.owner, new PasswordHashSaver(this, dialog));
    }
}
