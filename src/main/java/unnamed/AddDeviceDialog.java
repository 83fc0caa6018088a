/*
 * Builds the add-device form: a DialogPanel shows the task's new hardware, and the SSH and
 * discovery controls are added by that panel. validate checks the panel first and then the SSH
 * fields when the item is a Device. applyChanges copies the form values into the AddDeviceTask.
 * The Add button calls startTask, and that button exists only while the task is new.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.tasks.AddDeviceTask;
import com.alvavia.ac.model.tasks.TaskBase;

import java.util.List;

public class AddDeviceDialog extends AbstractTaskPanel {

    /**
     * Set through setTask. buildForm, applyChanges and addButtons all read it, so it must be set
     * before they run.
     */
    AddDeviceTask addTask;

    TextField sshUserField;
    TextField sshPasswordField;
    CheckBox rememberCheckbox;
    CheckBox discoveryCheckbox;

    @Override
    public final boolean usesForm() {
        return true;
    }

    @Override
    public final boolean isCreateMode() {
        return false;
    }

    @Override
    public final Container2 createContentPanel() {
        panel3 = new DialogPanel(this);
        // Marks the panel as editing a new device. The panel is also kept in panel3, so validate
        // can check which kind of hardware item it holds.
        panel3.isNewDevice = true;
        return panel3;
    }

    @Override
    protected final void beforeSubmit() {
        // listens for nodes being moved in the model tree
        context.addLocalListener((TreeEventListener) new ReparentListener(this));
    }

    @Override
    public final void setTask(TaskBase task) {
        this.addTask = (AddDeviceTask) task;
    }

    @Override
    public final TaskBase getTask() {
        return addTask;
    }

    private DeviceEditPanel panel3;

    @Override
    public final void buildForm() {
        // Clears the old children before loading, so that rebuilding the form does not stack a
        // second set of fields.
        DeviceEditPanel panel = (DeviceEditPanel)contentPanel;
        panel.disposeChildren();
        panel.editable = isEditing();
        panel.load((List) addTask.newHardware.getAsList(), context);
        if(isEditing()) {
            panel.focusFirstField();
        }
    }

    @Override
    public final boolean validate() {
        if (!((DeviceEditPanel) contentPanel).validate()) {
            return false;
        }

        String error = null;

        // SSH credentials are needed only for Device items. A non-Device item passes with just the
        // panel's own check.
        if (panel3.device instanceof Device) {
            if(sshUserField.isEmpty()) {
                error = "Please, enter SSH username";
            } else if (sshPasswordField.isEmpty()) {
                error = "Please, enter SSH password";
            }
        }

        if (error != null) {
            Dialog.showMessageWithCallback(error, "Error", this, null);
            return false;
        }

        return true;
    }

    @Override
    public final void applyChanges() {
        DeviceEditPanel panel = (DeviceEditPanel)contentPanel;
        // Commits first, so hardwareItems holds the edited values before the first item becomes
        // the task's new hardware.
        panel.commit();

        AddDeviceTask task = addTask;
        task.newHardware = panel.hardwareItems.get(0);
        addTask.manageDevice = false; 
        // DialogPanel creates the checkbox only for a Device in edit mode. Without it, discovery
        // is off.
        addTask.runDiscovery = discoveryCheckbox != null && discoveryCheckbox.isChecked();

        task = addTask;
        // These fields and the remember checkbox are created by DialogPanel.onLayoutDone.
        task.sshUserName = sshUserField.getText();
        task = addTask;
        task.sshUserPassword = sshPasswordField.getText();
        task = addTask;
        task.rememberPassword = rememberCheckbox.isChecked();
    }

    @Override
    public final void addButtons(SegmentedButtonBar bar) {
        // A task that is not new gets no Add button, so startTask cannot be triggered from here.
        if (addTask.isNew()) {
            bar.addButton("Add", new AddButtonListener(this));
        }
    }

    @Override
    public final void createResultPanel(TaskBase task) {

    }
}
