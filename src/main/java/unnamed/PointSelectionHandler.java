package unnamed;

import com.alvavia.lib.glwidgets.Point;

/**
 * Relocates the selected nodes to the stored point when the action fires.
 */
final class PointSelectionHandler implements ActionListener2 {
   private Point point;
   private LiveView view;

   PointSelectionHandler(LiveView value, Point value2) {
      this.view = value;
      this.point = value2;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      this.view.relocateToPoint(this.point);
   }
}
