/*
 * Action listener that forwards each firing to the live view's toggleLinkLabels.
 */
package unnamed;

final class SaveActionHandler implements ActionListener2 {
   private LiveView view;

   SaveActionHandler(LiveView value) {
      this.view = value;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      this.view.toggleLinkLabels();
   }
}
