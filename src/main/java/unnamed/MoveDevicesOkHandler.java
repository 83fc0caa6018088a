/*
 * Applies the group chosen in MoveDevicesDialog: the chosen group gets all devices' ids, and in
 * move mode the source group loses them first.
 */
package unnamed;

import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

final class MoveDevicesOkHandler implements ActionListener2 {
  private MoveDevicesDialog dialog;

  MoveDevicesOkHandler(MoveDevicesDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onAction(ActionEvent2 actionEvent) {
    MoveDevicesDialog current = dialog;
    DevicesGroup group = (DevicesGroup) current.groupList.getFocus();
    if (group == null) {
      // With no group focused, an error is shown and the dialog stays open.
      Dialog.showErrorMessage("Please, select device group", current);
      return;
    }

    if (current.move) {
      // The source group is saved before the target group.
      current.sourceGroup.removeDevices(current.devices);
      MainController.getCurrentClient().saveNode(current.sourceGroup);
    }

    // A set merges ids without duplicates but drops their order; ids [1, 2] plus devices 2 and 3
    // give {1, 2, 3}.
    Set set = new HashSet();
    if (group.devIdsList != null) {
      set.addAll(group.devIdsList);
    }
    for (Node node : current.devices) {
      set.add(node.id);
    }
    ArrayList arrayList;
    (arrayList = new ArrayList()).addAll(set);
    group.devIdsList = arrayList;

    MainController.getCurrentClient().saveNode(group);
    current.close();
  }
}
