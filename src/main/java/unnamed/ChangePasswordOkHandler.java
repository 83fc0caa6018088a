/*
 * Validates the device password dialog when OK is pressed, then, only if every check passes, fires
 * a change event and closes the dialog. Checks run one after another and a later failure replaces
 * the earlier message, so the last failing check decides what is shown.
 */
package unnamed;

final class ChangePasswordOkHandler implements ActionListener2 {
  private DevicePasswordDialog dialog;

  ChangePasswordOkHandler(DevicePasswordDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onAction(ActionEvent2 event) {
    DevicePasswordDialog current;
    String error;

    error = null;
    current = dialog;
    // Empty input also fails the length-under-4 check below, so the message shown is the short
    // one: text "" sets "should not be empty", then 0 < 4 replaces it with "Password is too
    // short".
    if (current.passwordField.isEmpty()) {
      error = "Password should not be empty";
    } else if (current.passwordField.getText().length() > current.maxLength) {
      // With maxLength 8, a 10-character password gets "Password is too long, maximum allowed
      // length: 8 characters".
      error = new StringBuilder("Password is too long, maximum allowed length: ").append(current.maxLength).append(" characters").toString();
    } else {
      String password = current.passwordField.getText();
      String confirmation = current.confirmField.getText();
      if (!password.equals(confirmation)) {
        error = "Verified password does not match";
      }
    }

    // This check runs even when an earlier one already failed; "abc" with a matching confirmation
    // ends with "Password is too short".
    if (current.passwordField.getText().length() < 4) {
      error = "Password is too short";
    }

    if (current.passwordField.getText().equals("acmenet")) {
      error = "Password can not be acmenet";
    }

    int valid;
    if (error != null) {
      // On failure the error is shown over the dialog, which stays open for another try.
      Dialog.showErrorMessage(error, current);
      valid = 0;
    } else {
      valid = 1;
    }
    if (valid != 0) {
      // The change event is fired before close, while the dialog and its fields are still in
      // place.
      dialog.fireChange(new ActionEvent2(dialog));
      dialog.close();
    }
  }
}
