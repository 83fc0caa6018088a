/*
 * Passes a combo box change to its SwitchPanel by selecting the child that matches the combo's
 * selected integer.
 */
package unnamed;

final class SwitchListener implements ActionListener2
{
  private ComboBox options;
  private SwitchPanel owner;
  SwitchListener(SwitchPanel panel, ComboBox box)
  {
    owner = panel;
    options = box;
  }
  @Override
  public final void onAction(ActionEvent2 event)
  {
    owner.selectChild(options.getSelectedInteger());
  }
}
