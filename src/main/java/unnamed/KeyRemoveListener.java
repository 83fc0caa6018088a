/*
 * Removes a key by blanking its setting in every account, recomputing the property, then reloading
 * the keys and rebuilding the rows.
 */
package unnamed;

final class KeyRemoveListener implements ActionListener2 {
    private SshKeysPanel panel;
    private SshKey key;

    KeyRemoveListener(final SshKeysPanel panel, final SshKey key) {
        this.panel = panel;
        this.key = key;
    }

    @Override
    public final void onAction(final ActionEvent2 actionEvent2) {
        for (final WirelessConfig wirelessConfig : this.panel.accountStore.accounts) {
            wirelessConfig.findSetting(this.key.account.getName()).setValue("");
        }
        this.key.account.recompute();
        // Reload comes after recompute so the rebuilt rows and the Add button reflect the cleared
        // setting.
        this.panel.reloadKeys();
        this.panel.rebuildUi();
    }
}
