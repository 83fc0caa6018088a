/*
 * Checks the change-password form on submit, in order: empty, mismatched, then failing the
 * dialog's passay rules. The first failure is written to the form's error text and the dialog
 * stays open; otherwise the dialog fires its change event and closes.
 */
package unnamed;

import java.util.List;

import org.passay.PasswordData;
import org.passay.RuleResult;

final class PasswordSubmitListener implements ActionListener2
{
  private ChangePasswordDialog dialog;

  PasswordSubmitListener(ChangePasswordDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onAction(ActionEvent2 event)
  {
    FormPanel panel;
    TextField newField = (panel=this.dialog.form).newPassword;
    FormPanel panel2;
    TextField confirmField = (panel2=this.dialog.form).confirmPassword;
    FormPanel panel3;
    TextBlock errorText = (panel3=this.dialog.form).errorText;
    // An empty message means every check passed.
    String s = "";
    if (newField.isEmpty())
      s = "Error: password is empty!";
    else if (!newField.getText().equals(confirmField.getText()))
      s = "Error: passwords do not match!";
    else
    {
      RuleResult result;
      if (!(result=this.dialog.validator.validate(new PasswordData(newField.getText()))).isValid())
      {
        List messages;
        // Only the first rule message is shown, prefixed with "Error: ".
        s = (new StringBuilder("Error: ")).append((String)(messages = this.dialog.validator.getMessages(result)).get(0)).toString();
      }
    }
    if (!s.isEmpty())
    {
      errorText.setText(s);
      // The owner is invalidated and laid out again so the new error text gets room in the form.
      this.dialog.owner.invalidate();
      this.dialog.owner.relayout();
      return;
    }
    this.dialog.fireChange(new ActionEvent2(this.dialog));
    this.dialog.close();
  }
}
