package unnamed;

import java.util.Set;

/**
 * Reacts to selection events for a live view, keeping the view and its scene model in step.
 */
final class RefreshListener2 implements MapToolListener {
   private Scene model;
   private LiveView view;

   RefreshListener2(LiveView value, Scene value2) {
      this.view = value;
      this.model = value2;
   }

   @Override
   public final void onReset() {
      this.view.clearSelectionModes();
      this.view.needsRefresh = true;
      this.view.rebuildScenes();
   }

   @Override
   public final void onMapChanged(MapProvider tool) {
      LiveView.updateMapView(this.view, tool.getMap());
      // Only pannable models are MapSceneObject, so the cast is guarded by canPan().
      if (this.model.canPan()) {
         this.model.getOverlay().setOverlay(((MapSceneObject)this.model).getMapOverlay());
      }
   }

   @Override
   public final void onNodesMoved(Set set) {
      // Set before firing so the resulting NodeLayout event is recognised as self-caused and
      // skipped.
      this.view.relocating = true;
      this.view.appContext.sendSceneLayout(new NodeLayout(set, this.view.getSelected()));
   }
}
