/*
 * Reacts to a change of the bind-mode combo box by showing the bind-IP row when value 1 is
 * selected and removing it otherwise.
 */
package unnamed;

final class IpBindModeListener implements ActionListener2 {
    private ServerSettingsPanel2 panel;

    IpBindModeListener(ServerSettingsPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 actionevent2) {
        panel.setBindIpsVisible(panel.bindModeChoice.getSelectedInteger() == 1);
    }
}
