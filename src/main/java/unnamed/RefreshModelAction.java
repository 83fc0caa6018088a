/*
 * Action listener that forwards each firing to the live view's toggleEditMode.
 */
package unnamed;

final class RefreshModelAction implements ActionListener2 {
   private LiveView view;

   RefreshModelAction(LiveView value) {
      this.view = value;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      this.view.toggleEditMode();
   }
}
