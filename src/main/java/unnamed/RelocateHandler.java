/*
 * Handles the relocate dialog's result, read from the event source. When the dialog was confirmed
 * and the default tab is a map, it centers the map on the target, replaces the map's children with
 * one placemark and leaves the move to that placemark's confirm button. Otherwise it relocates at
 * once, centering the map first when the default tab is one.
 */
package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;

import java.util.List;

final class RelocateHandler implements ActionListener2 {
   final List nodes;
   final LiveView view;

   RelocateHandler(LiveView value, List list) {
      this.view = value;
      this.nodes = list;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      RelocateDialog dialog = (RelocateDialog)event.source;
      NamedLocation selectedLocation = dialog.selectedLocation;
      EarthPoint target = dialog.target;
      if (dialog.confirmed && this.view.sceneManager.getDefaultTab() instanceof MapView) {
         MapView map;
         (map = (MapView)this.view.sceneManager.getDefaultTab()).setCenter(target);
         map.disposeChildren();
         map.setLayout(new LocationRenderer());
         // The label is the picked location's display name, or the raw coordinates when no named
         // location was chosen.
         PlacemarkOverlay overlay;
         (overlay = new PlacemarkOverlay(
               selectedLocation != null ? selectedLocation.displayName : "GPS: lattitude = " + target.lat + " : longitude = " + target.lon,
               "Relocate " + this.nodes.size() + " node(s) here",
               "Cancel"
            ))
            .setOnConfirm(new RelocateConfirmHandler(this, target, dialog, map, overlay));
         map.addWithValue(overlay, target);
         map.invalidate();
         return;
      }

      if (this.view.sceneManager.getDefaultTab() instanceof MapView) {
         ((MapView)this.view.sceneManager.getDefaultTab()).setCenter(target);
      }

      LiveView.relocate(this.view, this.nodes, target, dialog.includeSubBranches);
   }
}
