package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

import java.util.Iterator;
import java.util.List;

final class RemoveDevicesListener implements ActionListener2 {

    private List devices;
    private boolean fromRemoved;
    private MainController controller;

    RemoveDevicesListener(MainController controller, List devices, boolean fromRemoved) {
        this.controller = controller;
        this.devices = devices;
        this.fromRemoved = fromRemoved;
    }

    /**
     * Status events and the node update go out in one PropertyGroup, with the events added before
     * the updates.
     */
    @Override
    public final void onAction(ActionEvent2 event) {
        if(!controller.checkPrivileges(devices))
            return;
        NodeUpdate updatesPack = new NodeUpdate();
        MainController.moveChildrenToParent(controller, devices, updatesPack);
        Node ignoredDevicesNode = fromRemoved ? controller.client.getRemovedDevicesGroup() : controller.client.getIgnoredDevicesGroup();
        StatusChangeEvent statusChangeEvent = null;
        PropertyGroup pg = new PropertyGroup();
        for(Iterator it = devices.iterator(); it.hasNext();) {
            Device device = (Device) it.next();
            int fromStatus = device.status;
            // Status 5 is used for removal, 4 for moving to the ignored group.
            int toStatus = fromRemoved ? Integer.valueOf(5).intValue() : Integer.valueOf(4).intValue();
            statusChangeEvent = new StatusChangeEvent(device.id, Clock.now(), fromStatus, toStatus, controller.client.getCurrentUser().name);
            pg.addChild(statusChangeEvent);
            device.status = toStatus;
            // Resets the SSH port to 22, clears both position flags and clears all backup data.
            device.setAddedBy(null);
            device.setSshPort(22);
            device.setDeviceDefinedPosition(false);
            device.setUserDefinedPosition(false);
            device.setConfigBackupCRC(0);
            device.setConfigBackupId(0);
            device.setConfigBackupTime(0);
            // Devices are linked under the removed group or the ignored group, matching
            // fromRemoved.
            updatesPack.addParentLink(device, ignoredDevicesNode.id);
        }

        pg.addChild(updatesPack);
        controller.client.dispatchEvent(pg);
        controller.searchBox.setText("");
        controller.getPanelRoot().rebuildList(false);
    }
}
