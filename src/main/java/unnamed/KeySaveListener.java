/*
 * Save button handler: notifies the dialog's change listeners with an event whose source is the
 * panel, then closes the dialog.
 */
package unnamed;

final class KeySaveListener implements ActionListener2 {
    private SshKeysPanel panel;

    KeySaveListener(final SshKeysPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(final ActionEvent2 actionEvent2) {
        this.panel.fireChange(new ActionEvent2(this.panel));
        this.panel.close();
    }
}
