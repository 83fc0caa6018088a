package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.AddDeviceTask;

/**
 * Edit panel for the add dialog that appends the discovery and SSH fields to the dialog's form
 * when the entry is a Device and the dialog is editable.
 */
final class DialogPanel extends DeviceEditPanel {

    private AddDeviceDialog dialog;

    DialogPanel(AddDeviceDialog agent) {

        dialog = agent;
    }

    @Override
    protected final void refreshFields() {
        // The superclass builds the standard fields first, so the discovery checkbox follows them.
        super.refreshFields();

        if (device instanceof Device && dialog.isEditable()) {

            GridBagProps label = dialog.form.addLabel("");
            label.newRow = true;
            label.anchor = 1;

            // The checkbox starts from the task's runDiscovery value.
            dialog.discoveryCheckbox = (CheckBox) new CheckBox("Discover Downstream Devices", dialog.addTask.runDiscovery).setReadOnly(!dialog.isEditable());
            GridBagProps field = dialog.form.addWithResult(dialog.discoveryCheckbox);
            field.anchor = 2;

        }
    }

    @Override
    protected final void onLayoutDone() {

        // These fields are created only under this condition, and the dialog's validate and
        // applyChanges read them.
        if (device instanceof Device && dialog.isEditable()) {

            GridBagProps label = dialog.form.addLabel("SSH Username");
            label.newRow = true;
            label.anchor = 1;

            GridBagProps field = dialog.form.addWithResult(dialog.sshUserField = (TextField) new TextField("").setReadOnly(!dialog.isEditable()));
            field.anchor = 2;

            dialog.sshUserField.setMaxLength(300);

            label = dialog.form.addLabel("SSH Password");
            label.newRow = true;
            label.anchor = 1;

            field = dialog.form.addWithResult(dialog.sshPasswordField = (TextField) new TextField("").setSelected(!dialog.isEditable()));
            field.anchor = 2;

            dialog.sshPasswordField.setMaxLength(300);

            label = dialog.form.addLabel("");
            label.newRow = true;
            label.anchor = 1;

            // Remember defaults to the current user's saved preference.
            dialog.rememberCheckbox = (CheckBox) new CheckBox("Remember SSH credentials", dialog.model.getCurrentUser().isRememberCredentials()).setReadOnly(!dialog.isEditable());
            field = dialog.form.addWithResult(dialog.rememberCheckbox);
            field.anchor = 2;

            // The password field is masked only after it is added to the form.
            dialog.sshPasswordField.setSecret(true);
        }
    }

}
