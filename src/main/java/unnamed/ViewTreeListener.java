/*
 * Model listener for the live view. Node and device-location updates rebuild overlays, and layout
 * events invalidate all scenes unless the view flagged them as coming from its own relocation. An
 * updated placeable node has its cached glyph evicted from each scene of the stored view info that
 * resolves to a scene.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.ui.liveview.SceneInfo;
import com.alvavia.ac.ui.liveview.ViewInfo;
import com.alvavia.lib.tree.Node;

final class ViewTreeListener extends ModelListenerAdapter {
   private ViewInfo info;
   private LiveView view;

   ViewTreeListener(LiveView value, ViewInfo value2) {
      this.view = value;
      this.info = value2;
   }

   @Override
   public final void onTreeEvent(TreeListener treeListener) {
      if (treeListener instanceof NodeUpdate) {
         this.view.rebuildOverlays();
         return;
      }

      if (treeListener instanceof DeviceLocationUpdate) {
         this.view.rebuildOverlays();
         return;
      }

      if (treeListener instanceof NodeLayout) {
         // RefreshListener2 sets this flag before it sends a layout; clearing it here means only
         // that one event is skipped.
         if (this.view.relocating) {
            this.view.relocating = false;
            return;
         }

         Scene.invalidateAll();
      }
   }

   @Override
   public final void onNodeUpdated(Node node) {
      if (node instanceof PlaceableNode) {
         for (SceneInfo info : this.info.scenes) {
            Scene scene;
            if ((scene = (Scene)info.getSceneObject(this.view.viewInfo)) != null) {
               Glyph glyph;
               if ((glyph = scene.getGlyphByKey(node)) != null) {
                  scene.evictGlyph(glyph);
               }
            }
         }
      }
   }
}
