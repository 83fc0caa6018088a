/*
 * Copies the statistics scroller's offset into MainController's tooltip point on each change, so
 * that createStatsView can restore it.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

final class ViewportPointListener implements ActionListener2 {
    private MainController controller;
    private DevicePanel panel;

    ViewportPointListener(DevicePanel panel, MainController controller) {
        this.panel = panel;
        this.controller = controller;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        Point offset = this.panel.canvasHolder.getOffset();
        // A new Point is stored rather than the scroller's own offset object.
        this.controller.setTooltipPoint(new Point(offset));
    }
}
