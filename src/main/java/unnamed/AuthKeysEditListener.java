/*
 * Opens an SshKeysPanel over the owning editor's model when the keys field's Edit button fires,
 * passing a NoAuthListener that receives the dialog's action.
 */
package unnamed;

final class AuthKeysEditListener implements ActionListener2 {
    final AgrProperty field;
    final ConfigEditor owner;

    AuthKeysEditListener(ConfigEditor outer, AgrProperty field) {
        this.owner = outer;
        this.field = field;
    }

    @Override
    public final void onAction(ActionEvent2 actionEvent2) {
        SshKeysPanel dialog = new SshKeysPanel(this.owner.model);
        dialog.showWithListener(this.owner, new NoAuthListener(this));
    }
}
