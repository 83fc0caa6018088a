/*
 * Action listener that has the live view sync its map state each time it fires.
 */
package unnamed;

final class DeleteActionHandler implements ActionListener2 {
   private LiveView view;

   DeleteActionHandler(LiveView value) {
      this.view = value;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      this.view.syncMapState();
   }
}
