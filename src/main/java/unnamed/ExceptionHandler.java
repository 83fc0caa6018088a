/*
 * Reacts only to RpcException, by showing the controller's connection-lost state; any other
 * Throwable is ignored.
 */
package unnamed;

final class ExceptionHandler implements ErrorHandler2
{
  private MainController controller;

  ExceptionHandler(MainController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onError(Throwable e)
  {
    if ((e instanceof RpcException))
      this.controller.showConnectionLost();
  }
}
