/*
 * Action listener that forwards each firing to the live view's confirmResetPositions.
 */
package unnamed;

final class RedrawAction implements ActionListener2 {
   private LiveView view;

   RedrawAction(LiveView value) {
      this.view = value;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      this.view.confirmResetPositions();
   }
}
