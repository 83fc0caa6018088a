/*
 * Action listener that forwards each firing to the live view's toggleDeviceLabels.
 */
package unnamed;

final class ReloadActionHandler implements ActionListener2 {
   private LiveView view;

   ReloadActionHandler(LiveView value) {
      this.view = value;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      this.view.toggleDeviceLabels();
   }
}
