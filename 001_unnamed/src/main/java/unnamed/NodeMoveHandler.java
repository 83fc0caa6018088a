package unnamed;

/**
 * Rebuilds the overlay on scene change: map tiles for pannable models, a scale overlay otherwise.
 */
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
         this.model.getOverlay().setOverlay(((MapSceneObject)this.model).getMapOverlay());
         // Cache is cleared before tiles reload so stale tiles are not redrawn.
         scene.clearCache();
         ((MapSceneObject)scene).reloadTiles();
         scene.reset();
      } else {
         this.model.getOverlay().setOverlay(LiveView.createScaleOverlay(this.view, this.model.getScale()));
      }

      LiveView.updateMapView(this.view, this.model);
   }
}
