/*
 * Checkbox handler that copies the box's state into two bits of the view's flags, choosing the
 * bits by whether the view is a map view, then rebuilds the scenes and saves the live view.
 */
package unnamed;

import com.alvavia.ac.ui.liveview.ViewInfo;

final class ViewFlagsHandler implements ActionListener2 {
   private CheckBox source;
   private LiveView view;

   ViewFlagsHandler(LiveView value, CheckBox value2) {
      this.view = value;
      this.source = value2;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      ViewInfo viewSettings = this.view.viewInfo;
      boolean on = this.source.isChecked();
      // Map views use bits 16 and 8, other views 64 and 32; checking the box on a map view sets
      // both 16 and 8, adding 24.
      if (viewSettings.isMapView()) {
         if (on) {
            viewSettings.flags |= 16;
         } else {
            // -17 equals ~16, so this clears bit 16 and keeps every other bit.
            viewSettings.flags &= -17;
         }
      } else if (on) {
         viewSettings.flags |= 64;
      } else {
         viewSettings.flags &= -65;
      }

      viewSettings = this.view.viewInfo;
      on = this.source.isChecked();
      if (viewSettings.isMapView()) {
         if (on) {
            viewSettings.flags |= 8;
         } else {
            viewSettings.flags &= -9;
         }
      } else if (on) {
         viewSettings.flags |= 32;
      } else {
         viewSettings.flags &= -33;
      }

      this.view.rebuildScenes();
      this.view.saveLiveView();
   }
}
