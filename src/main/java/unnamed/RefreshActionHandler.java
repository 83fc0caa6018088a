/*
 * Action listener that forwards each firing to the live view's toggleGrid, ignoring the event.
 */
package unnamed;

final class RefreshActionHandler implements ActionListener2 {
   private LiveView view;

   RefreshActionHandler(LiveView value) {
      this.view = value;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      this.view.toggleGrid();
   }
}
