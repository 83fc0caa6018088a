/*
 * Saves the DeviceConfigPanel divider position to the user property "cfgsp_div_ofs", which is read
 * back as the initial position, and schedules an update.
 */
package unnamed;

final class DivOffsetListener implements ActionListener2 {
    private DeviceConfigPanel panel;

    DivOffsetListener(DeviceConfigPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        MainController.getInstance().setUserProperty("cfgsp_div_ofs", Integer.valueOf(this.panel.divider.getPosition()));
        MainController.getInstance().scheduleUpdate();
    }
}
