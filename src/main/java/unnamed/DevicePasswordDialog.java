package unnamed;

/**
 * Password entry with confirmation; the limit is set by the constructor.
 */
public final class DevicePasswordDialog extends Dialog {

  public TextField passwordField;
  public TextField confirmField;
  int maxLength;

  public DevicePasswordDialog(int maxLength) {
    super("Change Password");
    this.maxLength = maxLength;
  }

  /**
   * Default maximum length is 8 characters.
   */
  public DevicePasswordDialog() {
    this(8);
  }

  @Override
  protected final void initStyle() {
    super.initStyle();
    applyNoMarginSkin();
    passwordField = new TextField();
    confirmField = new TextField();
    passwordField.setSecret(true);
    confirmField.setSecret(true);
    final Container2 container = new Container2();
    container.addImage(new Insets2(5));
    container.addWithResult(new TextBlock("New Password")).anchor = 1;
    container.addWithResult(passwordField).setOverridenWidth(150);
    GridBagProps props = container.addWithResult(new TextBlock("Confirm Password"));
    props.newRow = true;
    props.anchor = 1;
    container.addWithResult(confirmField).setOverridenWidth(150);
    props = addWithResult(container);
    props.fill = 1;

    SegmentedButtonBar bar = new SegmentedButtonBar();
    Button2 changeButton = new Button2("Change", new ChangePasswordOkHandler(this));
    changeButton.setStyle(1);
    bar.addButton("Cancel", 50);
    bar.add(changeButton);
    // Enter in either field triggers the change button.
    passwordField.setDefaultButton(changeButton);
    confirmField.setDefaultButton(changeButton);

    props = addWithResult(bar);
    props.newRow = true;
    props.fill = 1;
    passwordField.select();
  }

  @Override
  public final Dialog showWithListener(Widget parent, ActionListener2 callback) {
    return super.showAtWithListener(parent, callback, 400, 250);
  }
}
