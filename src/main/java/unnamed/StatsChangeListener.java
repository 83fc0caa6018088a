/*
 * Runs when a device-mode split pane moves. It recomputes each section's width fraction, rebuilds
 * the layout spec and saves it as "devp_s".
 */
package unnamed;

final class StatsChangeListener implements ActionListener2 {
    private DevicePanel controller;

    StatsChangeListener(DevicePanel panel) {
        this.controller = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        // Store each section's size as a fraction of the whole view, then persist the layout spec
        int totalWidth = this.controller.activeView.getWidth();

        for(InputEventState section : this.controller.sections) {
            // This is float division, so a 300-pixel section in a 1000-pixel view gets posX 0.3. A
            // zero total width gives infinity or NaN rather than an exception.
            section.posX = (float) section.target.getWidth() / totalWidth;
        }

        StringBuilder builder = new StringBuilder(this.controller.isDeviceMode?"d":"t");

        // Unlike encodeSpec, every section is written here whether or not handled is set.
        for(InputEventState section : this.controller.sections) {
            builder.append('|');
            builder.append(section.character + "-" + (section.pressed?'v':'h') + "-" + String.valueOf(section.posX) + "-" + String.valueOf(section.posY));
        }

        this.controller.statsSpec = builder.toString();
        String spec = this.controller.statsSpec;
        MainController.getInstance().setUserProperty("devp_s", spec);
        MainController.getInstance().scheduleUpdate();
    }
}
