/*
 * Map tool listener that bridges tool events to the live view: clearing resets selection modes,
 * marks the view for refresh and rebuilds scenes; a tool change stores the viewpoint and resyncs
 * overlay zoom for pannable scenes; a selection change sends a layout built from the set.
 */
package unnamed;

import java.util.Set;

final class RefreshListener2 implements MapToolListener {
   private Scene model;
   private LiveView view;

   RefreshListener2(LiveView value, Scene value2) {
      this.view = value;
      this.model = value2;
   }

   @Override
   public final void onCleared() {
      this.view.clearSelectionModes();
      this.view.needsRefresh = true;
      this.view.rebuildScenes();
   }

   @Override
   public final void onToolChanged(AbstractMapDragTool tool) {
      LiveView.storeViewpoint(this.view, tool.getMap());
      // Only pannable models are MapView, so the cast is guarded by canPan().
      if (this.model.canPan()) {
         this.model.getOverlay().setZoom(((MapView)this.model).computeOverlayAlpha());
      }
   }

   @Override
   public final void onSelectionChanged(Set set) {
      // Set before sending so ViewTreeListener skips the invalidateAll this layout event would
      // otherwise cause.
      this.view.relocating = true;
      this.view.appContext.sendSceneLayout(new NodeLayout(set, this.view.getSelected()));
   }
}
