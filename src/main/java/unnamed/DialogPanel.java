/*
 * Adds the dialog's extra controls to the device edit panel when the item is a Device and the
 * dialog is in edit mode. After the base refresh, a discovery checkbox is appended. After layout,
 * SSH username and password fields and a remember-credentials checkbox are appended. Each control
 * is stored on the dialog, so its validate and applyChanges can read it. Label cells use anchor 1
 * and control cells anchor 2.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.AddDeviceTask;

final class DialogPanel extends DeviceEditPanel {

    private AddDeviceDialog dialog;

    DialogPanel(AddDeviceDialog agent) {

        dialog = agent;
    }

    @Override
    public final void refreshFields() {
        super.refreshFields();

        if (device instanceof Device && dialog.isEditing()) {

            GridBagProps label = dialog.contentPanel.addLabel("");
            label.newRow = true;
            label.anchor = 1;

            // Starts from the task's current runDiscovery, so a rebuilt form keeps the earlier
            // choice.
            dialog.discoveryCheckbox = (CheckBox) new CheckBox("Discover Downstream Devices", dialog.addTask.runDiscovery).setDisabled(!dialog.isEditing());
            GridBagProps field = dialog.contentPanel.addWithResult(dialog.discoveryCheckbox);
            field.anchor = 2;

        }
    }

    @Override
    public final void onLayoutDone() {

        if (device instanceof Device && dialog.isEditing()) {

            GridBagProps label = dialog.contentPanel.addLabel("SSH Username");
            label.newRow = true;
            label.anchor = 1;

            GridBagProps field = dialog.contentPanel.addWithResult(dialog.sshUserField = (TextField) new TextField("").setDisabled(!dialog.isEditing()));
            field.anchor = 2;

            dialog.sshUserField.setWidth(300);

            label = dialog.contentPanel.addLabel("SSH Password");
            label.newRow = true;
            label.anchor = 1;

            field = dialog.contentPanel.addWithResult(dialog.sshPasswordField = (TextField) new TextField("").setDisabled(!dialog.isEditing()));
            field.anchor = 2;

            dialog.sshPasswordField.setWidth(300);

            label = dialog.contentPanel.addLabel("");
            label.newRow = true;
            label.anchor = 1;

            // Starts from the current user's remember-auth setting.
            dialog.rememberCheckbox = (CheckBox) new CheckBox("Remember SSH credentials", dialog.context.getCurrentUser().isRememberAuthInfos()).setDisabled(!dialog.isEditing());
            field = dialog.contentPanel.addWithResult(dialog.rememberCheckbox);
            field.anchor = 2;

            // Masks the password input.
            dialog.sshPasswordField.setSecret(true);
        }
    }

}
