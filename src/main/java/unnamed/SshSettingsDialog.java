/*
 * Holds the SSH credential form and device list and copies the entered settings into each selected
 * device. applySettings checks the fields, shows the first error, and returns false on failure. On
 * success it updates every selected device and the current user's remember flag.
 */
package unnamed;

import com.alvavia.ac.model.nodes.User;

import java.util.Iterator;
import java.util.List;

public final class SshSettingsDialog extends Container2 {

  AbstractServerModel serverModel;
  TreeList deviceList;
  List<DevicePropertyView> views;
  TextField usernameField;
  TextField passwordField;
  CheckBox optionCheckBox;
  TextField portField;
  Button2 applyButton;
  Button2 ignoreButton;
  boolean changed;

  public final boolean applySettings() {
    String message;
    message = null;
    if (usernameField.isEmpty()) {
      message = "Please, enter SSH username";
    } else if (passwordField.isEmpty()) {
      message = "Please, enter SSH password";
    } else if (!portField.isEmpty()) {
      if (DeviceConfigHelper.validatePort(portField.getText()) != null) {
        message = "Please, enter valid SSH port";
      }
    }

    boolean valid;
    if (message != null) {
      Dialog.showMessageWithCallback(message, "Error", this, null);
      valid = false;
    } else {
      valid = true;
    }
    if (valid) {
      changed = true;
      Iterator iterator = deviceList.getSelectedItems().iterator();
      while (iterator.hasNext()) {
        DevicePropertyView view = (DevicePropertyView) iterator.next();
        view.record.setUsername(usernameField.getText());
        view.record.setPassword(passwordField.getText());
        view.record.setRemember(optionCheckBox.isChecked());
        // The port is parsed only when the field is not empty; a blank port leaves view.sshPort as
        // it was.
        view.sshPort = !portField.isEmpty() ? portField.getIntValue() : view.sshPort;
        // Clearing authFailed lets new credentials be tried again.
        view.record.authFailed = false;
      }

      User user = serverModel.getCurrentUser();
      boolean checked = optionCheckBox.isChecked();
      if (checked) {
        // Bit 0 of user.flags follows the checkbox: flags 6 becomes 7 when checked, and 7 becomes
        // 6 when unchecked, since -2 clears only that bit.
        user.flags = 1 | user.flags;
      } else {
        user.flags &= -2;
      }
      return true;
    }
    return false;
  }
}
