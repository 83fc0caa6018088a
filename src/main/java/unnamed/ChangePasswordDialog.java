/*
 * Builds a modal dialog for choosing a new user password and reads the result back. The
 * constructor turns the policy string into a PasswordValidator. initStyle lays out, top to bottom,
 * an optional markdown header, a fixed markdown list of password rules, masked New and Confirm
 * fields, a red error line that starts empty, and a Cancel/Change button bar. Change runs a
 * PasswordSubmitListener given this dialog. Callers open it with show and read the entered value
 * with getPassword.
 */
package unnamed;

import com.alvavia.ac.ui.panels.UIUtils;

import org.passay.PasswordValidator;

public final class ChangePasswordDialog extends Dialog
{
  public ChangePasswordDialog(String policy)
  {
    super("Change User Password");
    // The validator is built once, here, from the policy string, before initStyle lays out any
    // widgets.
    this.validator = UIUtils.getPasswordValidator(policy);
  }

  /**
   * The form owns the two password fields, the header text and the error line; initStyle fills
   * them in and getPassword reads from it.
   */
  public FormPanel form = new FormPanel();
  PasswordValidator validator;

  @Override
  protected final void initStyle()
  {
    applyNoMarginSkin();
    addBox(0, 0);
    FormPanel panel;
    (panel = this.form).addBox(0, 10);
    Container2 group;
    (group = new Container2()).addBox(0, 0);
    panel.add(group);
    // The header row is added only when the form already carries header text, so a form with a
    // null header begins at the rules text.
    if (panel.header != null)
    {
      MarkdownText header;
      (header = new MarkdownText()).setMarkdown(panel.header);
      GridBagProps headerCell;
      (headerCell = group.addWithResult(header)).anchor = 2;
    }
    MarkdownText text;
    (text = new MarkdownText()).setMarkdown("**Choose a strong password:**\n* Minimal password length is 8 characters \n* Must contain an uppercase letter [A-Z]\n* Must contain an lowercase letter [a-z]\n* Must contain a digit [0-9]\n* Must contain special character !\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~\n* Only ASCII symbols are allowed \n");
    GridBagProps textCell;
    (textCell = group.addWithResult(text)).anchor = 2;
    textCell.newRow = true;
    Container2 fields;
    (fields = new Container2()).addImagePair(new Insets2(5), new Insets2(5));
    GridBagProps newLabel;
    (newLabel = fields.addLabel("New Password")).newRow = true;
    newLabel.anchor = 1;
    GridBagProps newCell;
    (newCell = fields.addWithResult(panel.newPassword = new TextField(""))).anchor = 2;
    newCell.setOverridenWidth(200);
    GridBagProps confirmLabel;
    (confirmLabel = fields.addLabel("Confirm Password")).newRow = true;
    confirmLabel.anchor = 1;
    GridBagProps confirmCell;
    (confirmCell = fields.addWithResult(panel.confirmPassword = new TextField(""))).anchor = 2;
    confirmCell.setOverridenWidth(200);
    GridBagProps fieldsCell;
    (fieldsCell = group.addWithResult(fields)).anchor = 2;
    fieldsCell.newRow = true;
    // panel1 is only another name for the same form; the error line is stored on it so code
    // holding the form can set messages later.
    FormPanel panel1 = panel;
    Container2 errorGroup;
    (errorGroup = new Container2()).addBox(0, 0);
    panel1.errorText = new TextBlock();
    panel1.errorText.setColor(GLColor.RED);
    // The error line starts empty, so the row takes its place in the layout but shows nothing
    // until a message is set.
    panel1.errorText.setText("");
    GridBagProps errorCell;
    (errorCell = errorGroup.addWithResult(panel1.errorText)).anchor = 2;
    GridBagProps errorGroupCell;
    (errorGroupCell = group.addWithResult(errorGroup)).anchor = 2;
    errorGroupCell.newRow = true;
    // Both fields are masked and enabled here, and the same fields are enabled again and focused
    // after the button bar is added.
    panel.newPassword.setSecret(true);
    panel.confirmPassword.setSecret(true);
    panel.newPassword.setDisabled(false);
    panel.confirmPassword.setDisabled(false);
    panel.newPassword.select();
    // The form is added to the dialog only after all of its rows are built.
    addWithResult(this.form);
    FormPanel panel2 = this.form;
    TextField newField = (panel2=this.form).newPassword;
    FormPanel panel3 = this.form;
    TextField confirmField = (panel3=this.form).confirmPassword;
    Button2 changeButton;
    (changeButton = new Button2("Change", new PasswordSubmitListener(this))).setStyle(1);
    SegmentedButtonBar bar = new SegmentedButtonBar();
    String s = "Cancel";
    // addButton returns the bar, so the Change button is added to the same bar right after Cancel.
    SegmentedButtonBar bar2 = bar.addButton(s, 50);
    bar2.add(changeButton);
    GridBagProps barCell;
    (barCell = addWithResult(bar2)).newRow = true;
    barCell.fill = 1;
    // Touch events on either password field are also sent to the Change button.
    newField.addTouchListener(changeButton);
    confirmField.addTouchListener(changeButton);
    newField.setDisabled(false);
    confirmField.setDisabled(false);
    newField.select();
  }

  @Override
  public final Dialog show(Widget parent)
  {
    return show(parent, false);
  }

  /**
   * Passing -1 for both coordinates leaves the position to showAt; the window is then centred
   * unless keepPosition is true, and the no-argument show always centres it.
   */
  public final Dialog show(Widget parent, boolean keepPosition)
  {
    Dialog window = super.showAt(parent, -1, -1);
    if (!keepPosition) {
      window.center();
    }
    return window;
  }

  /**
   * Returns only the New Password text; the confirm field is not read here.
   */
  public final String getPassword()
  {
    FormPanel panel;
    return (panel=this.form).newPassword.getText();
  }
}
