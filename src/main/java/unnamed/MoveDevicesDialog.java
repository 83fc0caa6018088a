/*
 * Lets the user pick a target group for a set of devices, either adding them to it or moving them
 * out of a source group. The title is built from the mode and count, so moving 3 devices gives
 * "Move 3 device(s) to selected group". The OK button hands this dialog to MoveDevicesOkHandler,
 * which reads the fields below.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.DevicesGroup;

import java.util.List;

public final class MoveDevicesDialog extends Dialog {

  List<Device> devices;
  private List<DevicesGroup> groups;
  boolean move;
  TreeList groupList = new TreeList();
  DevicesGroup sourceGroup;

  public MoveDevicesDialog(List<Device> devices, List<DevicesGroup> groups, boolean move, DevicesGroup sourceGroup) {
    super((move ? "Move " : "Add ") + devices.size() + " device(s) to selected group");
    if (move) {
      // The source group is taken off the list passed in, which also changes the caller's list, so
      // a device cannot be moved into the group it leaves.
      groups.remove(sourceGroup);
    }
    this.devices = devices;
    this.groups = groups;
    this.move = move;
    this.sourceGroup = sourceGroup;
  }

  @Override
  protected final void initStyle() {
    super.initStyle();
    applyNoMarginSkin();
    enableResizing(true);
    applyEnabled(true);

    // A new list widget replaces the one made by the field initializer; the handler reads
    // groupList, so it sees this one.
    groupList = new TreeList();
    groupList.setModel(new DeviceList((List) groups));
    groupList.addColumn(new TableColumn("nodeName", "Group", 500));
    groupList.hideHeader(true);

    final GridBagProps props = addWithResult(groupList);
    props.newRow = true;
    props.ipadX = 3;
    props.fill = 3;

    SegmentedButtonBar bar = new SegmentedButtonBar();
    GridBagProps buttonProps = addWithResult(
        bar.addButton("Cancel", 50).addButton(move ? "Move" : "Add", new MoveDevicesOkHandler(this)));
    buttonProps.newRow = true;
    buttonProps.fill = 1;
  }

  @Override
  public final Dialog show(Widget parent) {
    // Opens the dialog with fixed values of 400 and 300 passed to showAt.
    super.showAt(parent, 400, 300);
    return this;
  }
}
