/*
 * Button action that asks the main controller to rebuild; the event itself is ignored.
 */
package unnamed;

final class RebuildListener
  implements ActionListener2
{
  private MainController controller;

  RebuildListener(MainController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onAction(ActionEvent2 event)
  {
    this.controller.rebuild();
  }
}
