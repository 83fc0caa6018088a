/*
 * Action listener that wraps the stored set in a DeviceLocationUpdate and dispatches it through
 * the view's app context; ViewTreeListener answers such events by rebuilding overlays.
 */
package unnamed;

import java.util.Set;

final class SetSelectionHandler implements ActionListener2 {
   private Set selection;
   private LiveView view;

   SetSelectionHandler(LiveView value, Set value2) {
      this.view = value;
      this.selection = value2;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      DeviceLocationUpdate deviceLocationUpdate = new DeviceLocationUpdate(this.selection);
      this.view.appContext.dispatchEvent(deviceLocationUpdate);
   }
}
