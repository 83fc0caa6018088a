/*
 * Mouse handler on the statistics canvas that opens the device context menu when button 3 is
 * pressed. Every method returns false, including after the menu is shown.
 */
package unnamed;

import java.util.List;

final class DevicePanelInputHandler implements MouseHandler {
    private DevicePanel controller;

    DevicePanelInputHandler(DevicePanel panel) {
        this.controller = panel;
    }

    @Override
    public final boolean mouseClicked(MouseClickEvent event) {
        return false;
    }

    @Override
    public final boolean mouseWheel(MouseWheelEvent2 event) {
        return false;
    }

    @Override
    public final boolean mouseDragged(MouseClickEvent event) {
        return false;
    }

    @Override
    public final boolean mouseReleased(MouseClickEvent event) {
        return false;
    }

    @Override
    public final boolean mouseMoved(MouseClickEvent event) {
        return false;
    }

    @Override
    public final boolean mousePressed(MouseClickEvent event) {
        // MainController.showView fills the menu with the panel's devices, and the menu is shown
        // at the press position relative to the canvas.
        if(event.button == 3) {
            Menu menu = new Menu();
            MainController.getInstance().showView((List) this.controller.devices, menu, null, -1);
            menu.showFrom(this.controller.canvas, event.position(), 0);
        }

        return false;
    }
}
