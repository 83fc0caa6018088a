/*
 * Stores an edited comment: the text field's value becomes the key's comment, and the key's
 * rebuilt line goes into its setting in every account.
 */
package unnamed;

final class KeyCommentListener implements ActionListener2 {
    private SshKeysPanel panel;
    private SshKey key;

    KeyCommentListener(final SshKeysPanel panel, final SshKey key) {
        this.panel = panel;
        this.key = key;
    }

    @Override
    public final void onAction(final ActionEvent2 actionEvent2) {
        this.key.comment = this.key.commentField.getText();
        for (final WirelessConfig wirelessConfig : this.panel.accountStore.accounts) {
            wirelessConfig.findSetting(this.key.account.getName()).setValue(this.key.toLine());
        }
        // The shared property is recomputed only after every account has been written.
        this.key.account.recompute();
    }
}
