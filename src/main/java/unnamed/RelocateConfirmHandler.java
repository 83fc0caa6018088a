/*
 * Confirm callback of the placemark that RelocateHandler puts on the map: it relocates the owner's
 * nodes to the stored point, using the dialog's sub-branch choice as it stands at confirm time,
 * and then removes the placemark from the map.
 */
package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;

final class RelocateConfirmHandler implements ActionListener2 {
   private EarthPoint location;
   private RelocateDialog info;
   private MapView scene;
   private PlacemarkOverlay dialog;
   private RelocateHandler owner;

   RelocateConfirmHandler(RelocateHandler value, EarthPoint value2, RelocateDialog value3, MapView scene, PlacemarkOverlay dialog) {
      this.owner = value;
      this.location = value2;
      this.info = value3;
      this.scene = scene;
      this.dialog = dialog;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      LiveView.relocate(
         this.owner.view, this.owner.nodes, this.location, this.info.includeSubBranches
      );
      this.scene.remove(this.dialog);
   }
}
