package unnamed;

import java.util.ArrayList;

/**
 * Shows the selected nodes on the map.
 */
final class SendToMapAction implements ActionListener2 {
   private LiveView view;

   SendToMapAction(LiveView value) {
      this.view = value;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      // Copies the selection into a list so later selection changes do not affect the call.
      ArrayList nodesAsList = new ArrayList(this.view.getSelected());
      MainController.getInstance().showOnMap(nodesAsList, false);
   }
}
