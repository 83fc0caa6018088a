/*
 * Toggles a key when its checkbox changes: the status is rewritten, then the key's line is stored
 * in its setting for every account and the property is recomputed.
 */
package unnamed;

final class KeyEnabledListener implements ActionListener2 {
    private SshKeysPanel panel;
    private SshKey key;

    KeyEnabledListener(final SshKeysPanel panel, final SshKey key) {
        this.panel = panel;
        this.key = key;
    }

    @Override
    public final void onAction(final ActionEvent2 actionEvent2) {
        // These two strings are what reloadKeys reads back as the first token and rebuildUi
        // compares against "enabled".
        this.key.status = (this.key.enabledBox.isChecked() ? "enabled" : "disabled");
        for (final WirelessConfig wirelessConfig : this.panel.accountStore.accounts) {
            wirelessConfig.findSetting(this.key.account.getName()).setValue(this.key.toLine());
        }
        this.key.account.recompute();
    }
}
