/*
 * Scene listener that keeps the overlay's zoom control in step with the scene and then stores the
 * viewpoint on the live view. Pannable map scenes take the value from computeOverlayAlpha and are
 * re-cached and reset, while other scenes turn their scale into a slider value through
 * scaleToSlider.
 */
package unnamed;

final class NodeMoveHandler implements SceneListener {
   private Scene model;
   private LiveView view;

   NodeMoveHandler(LiveView value, Scene value2) {
      this.view = value;
      this.model = value2;
   }

   @Override
   public final void onSceneChanged(Scene scene) {
      if (this.model.canPan()) {
         this.model.getOverlay().setZoom(((MapView)this.model).computeOverlayAlpha());
         scene.clearCache();
         ((MapView)scene).updateScaleFactor();
         scene.reset();
      } else {
         this.model.getOverlay().setZoom(LiveView.scaleToSlider(this.view, this.model.getScale()));
      }

      LiveView.storeViewpoint(this.view, this.model);
   }
}
