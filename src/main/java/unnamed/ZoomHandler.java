/*
 * Zoom control handler: map scenes turn the control value into a tile zoom level and are
 * re-cached, while other scenes zoom around their bounds' center at the scale sliderToScale gives.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

final class ZoomHandler implements ActionListener2 {
   private Scene model;
   private ZoomControl node;
   private LiveView view;

   ZoomHandler(LiveView value, Scene value2, ZoomControl node) {
      this.view = value;
      this.model = value2;
      this.node = node;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      Bounds bounds;
      Point point = (bounds = this.model.getBounds()).getCenter();
      Point point2 = this.model.toViewPoint(point);
      if (this.model.canPan()) {
         MapView scene = (MapView)this.model;
         float zoomFactor = this.node.getZoom();
         // The controller is created lazily, so it must exist before its source is read.
         if (scene.controller == null) {
            scene.initController();
         }

         // Maps the control value linearly from the source's zoom level down to 4; with a source
         // level of 18, a value of 0 gives 18, 0.5 gives 4+7=11 and 1 gives 4.
         int zoom = 4 + (int)((float)(scene.controller.source.getZoomLevel() - 4) * (1.0F - zoomFactor));
         scene.controller.zoomLevel = zoom;
         this.model.clearCache();
         ((MapView)this.model).updateScaleFactor();
         this.model.reset();
      } else {
         this.model.zoomAround(LiveView.sliderToScale(this.view, this.node.getZoom()), point2, point);
      }
   }
}
