/*
 * Asks for a group name. Closing stores the result, closes and then fires a change event, so
 * listeners can read result and nameField.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

public final class NewGroupDialog extends InsertNodeDialog {

  public TextField nameField;

  public NewGroupDialog(Node group, String nameHint) {
    super(group, nameHint);
  }

  @Override
  protected final void addExtras() {
    Container2 r = new Container2();
    r.addBox(5, 5);
    r.addWithResult(new TextBlock("Group Name:")).anchor = 2;
    nameField = new TextField("");
    final GridBagProps props = r.addWithResult(nameField).setOverridenWidth(150);
    props.fill = 1;
    props.ipadX = 1;
    final GridBagProps props2 = addWithResult(r);
    props2.fill = 1;
    props2.ipadX = 1;
    nameField.select();
  }

  @Override
  public final void closeWith(int result) {
    // No name check happens here; listeners must handle an empty field.
    this.result = result;
    close();
    fireChange(new ActionEvent2(this));
  }
}
