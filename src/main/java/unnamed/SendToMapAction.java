package unnamed;

/**
 * Map tab handler: switches to map mode with street tiles.
 */
final class SendToMapAction implements ActionListener2 {
   private LiveView view;

   SendToMapAction(LiveView value) {
      this.view = value;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      this.view.switchMapType(true, true);
   }
}
