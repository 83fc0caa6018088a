/*
 * Button action that calls the main controller's refresh; the event itself is ignored.
 */
package unnamed;

final class RefreshListener
  implements ActionListener2
{
  private MainController controller;

  RefreshListener(MainController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onAction(ActionEvent2 event)
  {
    this.controller.refresh();
  }
}
