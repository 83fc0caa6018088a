package unnamed;

/**
 * Reloads the session for the current user and then restarts the application.
 */
final class LogoutAction
  implements ActionListener2
{
  private MainController controller;

  LogoutAction(MainController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onAction(ActionEvent2 event)
  {
    this.controller.client.removeUser(this.controller.client.getCurrentUser());
    MainController.restartApplication();
  }
}
