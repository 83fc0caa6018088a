/*
 * Picks a task type and inserts a new task template of that class. The constructor sends task
 * groups to the templates group and calls initStyle itself. createTask makes an instance of the
 * chosen class and appends it under the parent.
 */
package unnamed;

import com.alvavia.ac.model.nodes.TasksGroup;
import com.alvavia.ac.model.tasks.EmailTask;
import com.alvavia.ac.model.tasks.ManageTask;
import com.alvavia.ac.model.tasks.RebootTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.UnmanageTask;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;
import com.alvavia.lib.tree.Node;

public class TaskTypeDialog extends Dialog {

  /**
   * Names and classes are given to the combo box together; the selected value is cast to Class, so
   * entries here must stay classes.
   */
  private static final String[] taskNames = {
    "Email Notification",
    "Start Monitoring",
    "Stop Monitoring",
    "Reboot",
    "Update Firmware"
  };

  private static final Object[] taskClasses = {
    EmailTask.class,
    ManageTask.class,
    UnmanageTask.class,
    RebootTask.class,
    UpdateFirmwareTask.class
  };

  public ComboBox typeBox;
  private Node parentNode;

  public TaskTypeDialog(Node group) {
    super("Select Task Type For New Template");
    
    // a task group is replaced by the templates group
    if (group instanceof TasksGroup) {
      // A task group is swapped for the client's templates group before it is stored as the
      // parent.
      group = MainController.getCurrentClient().getTaskTemplatesGroup();
    }
    parentNode = group;
    initStyle();
  }

  @Override
  protected final void initStyle() {
    super.initStyle();

    Container2 container = new Container2();
    container.addBox(10, 5);

    typeBox = (ComboBox) new ComboBox(taskNames, taskClasses).setWidth(130);
    container.addLabel("Task Type").anchor = 2;
    container.addWithResult(typeBox);

    GridBagProps props = super.addWithResult(container);
    props.fill = 3;
    props.ipadX = 3;
    SegmentedButtonBar bar = new SegmentedButtonBar();

    props = super.addWithResult(bar.addButton("Cancel", 50).addButton("Select", new TaskTypeOkHandler(this)));
    props.newRow = true;
    props.fill = 1;
    typeBox.select();
  }

  public void createTask() {
    if (typeBox.getSelectedValue() == null) {
      Dialog.showMessageWithCallback("Please, select task type", "Error", this, null);
      return;
    }
    else {
      MainController.getInstance();
      // The selected class is created through the controller and set up as a template for the
      // current client.
      TaskBase jt = (TaskBase) (MainController.newInstance((Class) typeBox.getSelectedValue()));
      jt.initTaskTemplate(MainController.getCurrentClient());
      jt.setParent(parentNode);
      // Using the child count as the index appends the task as the last child.
      MainController.getCurrentClient().insertNode(jt, parentNode.getChildren().size());
      close();
    }
  }

  @Override
  public final Dialog show(Widget parent) {
    int w, h;
    // With debugEnabled the dialog opens at 310 by 220, otherwise at 250 by 155.
    w = debugEnabled ? 310 : 250;
    h = debugEnabled ? 220 : 155;
    return super.showAt(parent, w, h);
  }
}
