/*
 * Handles the Add button of the SSH keys dialog: it asks the user for a public key file and parses
 * it into an SshKey. It then picks the first key setting name that no loaded key uses, writes the
 * key line into that setting for every account and into the property itself, and reloads and
 * redraws the panel. Nothing changes when the user cancels, the file is rejected, or every key
 * name is already taken.
 */
package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

final class KeyAddListener implements ActionListener2 {
    /**
     * Dialog whose account store, key list and layout this listener reads and updates.
     */
    private SshKeysPanel panel;

    KeyAddListener(final SshKeysPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(final ActionEvent2 actionEvent2) {
        final SshKey keyFile;
        // A null result covers a cancelled dialog, a missing file, or a parse failure that has
        // already been reported to the user.
        if ((keyFile = chooseKeyFile(this.panel)) != null) {
            final String unusedKeyName;
            if ((unusedKeyName = findUnusedKeyName(this.panel)) != null) {
                final AgrProperty property = this.panel.accountStore.findProperty(unusedKeyName);
                for (final WirelessConfig wirelessConfig : this.panel.accountStore.accounts) {
                    // Each account's setting is looked up by the property's name and given the
                    // same status|type|comment|keyData line.
                    wirelessConfig.findSetting(property.getName()).setValue(keyFile.toLine());
                }
                property.recompute();
                property.setValue(keyFile.toLine());
                // The keys are reloaded before the rebuild because rebuildUi draws its rows from
                // the keys list that reloadKeys refills.
                this.panel.reloadKeys();
                this.panel.rebuildUi();
            }
        }
    }

    // parses a file of the form "<type> <key data> <comment>"
    private static SshKey chooseKeyFile(final SshKeysPanel sshKeysPanel) {
        final JFileChooser fileChooser;
        (fileChooser = new JFileChooser()).setFileSelectionMode(0);
        // 0 is JFileChooser.APPROVE_OPTION; cancelling or closing the dialog falls through to the
        // final return null.
        if (fileChooser.showDialog(null, "Select SSH authorized-key file") == 0) {
            final File selectedFile = fileChooser.getSelectedFile();
            fileChooser.cancelSelection();
            if (selectedFile.exists()) {
                final String string = new String(SharedUtils.readFile(selectedFile));
                SshKey obj;
                // 32 is the space character. Example: "ssh-rsa AAAA me@host" gives type ssh-rsa,
                // keyData AAAA and comment me@host. A file with no space, a type not starting with
                // ssh-, or no second space is rejected.
                if (string.indexOf(32) == -1) {
                    obj = null;
                } else {
                    final SshKey sshKey = new SshKey();
                    sshKey.type = string.substring(0, string.indexOf(32));
                    if (!sshKey.type.startsWith("ssh-")) {
                        obj = null;
                    } else {
                        int index;
                        if ((index = string.indexOf(32, string.indexOf(32) + 1)) == -1) {
                            obj = null;
                        } else {
                            sshKey.keyData = string.substring(string.indexOf(32) + 1, index);
                            sshKey.comment = string.substring(index + 1).trim();
                            obj = sshKey;
                        }
                    }
                }
                final SshKey sshKey2;
                if ((sshKey2 = obj) == null) {
                    Dialog.showMessageWithCallback("Invalid authorized key file", "Error", sshKeysPanel, null);
                } else {
                    // A newly added key always starts enabled.
                    sshKey2.status = "enabled";
                    return sshKey2;
                }
            }
        }
        return null;
    }

    private static String findUnusedKeyName(final SshKeysPanel sshKeysPanel) {
        for (final String s : SshAuthKeySetting.keyNames) {
            // 46 is the dot; the part after the last dot is compared with the short names of the
            // keys already loaded.
            final String substring = s.substring(s.lastIndexOf(46) + 1);
            SshKey obj = null;
            for (final SshKey sshKey : sshKeysPanel.keys) {
                if (sshKey.name.equals(substring)) {
                    obj = sshKey;
                    break;
                }
            }
            if (obj == null) {
                // Returns the full setting name, which is the same form reloadKeys passes to
                // findProperty.
                return s;
            }
        }
        return null;
    }
}
