/*
 * Mouse and tree listener for BaseSceneView. A press with no focused item shows a warning;
 * otherwise the controller makes the view the detail view and fills a fresh menu, which appears at
 * the press point only if it got entries. Attaching reloads the view's items, and toggling a
 * subdivision node records whether it is expanded.
 */
package unnamed;

import com.alvavia.ac.model.nodes.SubdivisionNode;
import com.alvavia.lib.glwidgets.Point;

final class SceneViewMouseListener extends NoOpListener {
   private BaseSceneView onPoint;

   SceneViewMouseListener(BaseSceneView baseSceneView) {
      this.onPoint = baseSceneView;
   }

   @Override
   public final void onPress(Object value, Point point) {
      BaseSceneView baseSceneView;
      if ((baseSceneView = this.onPoint).getFocus() == null) {
         Dialog.showMessageWithCallback(
            "Please, select at least one item", "Warning", baseSceneView, null
         );
      } else {
         MainController.getInstance().setDetailView(baseSceneView);
         Menu menu;
         MainController.getInstance().showView(baseSceneView, menu = new Menu(), null, 0);
         if (menu.getChildren().size() != 0) {
            menu.showFrom(baseSceneView, point, 0);
         }
      }
   }

   @Override
   public final void onAttach(TreeList treeList, Object value) {
      this.onPoint.reloadItems();
   }

   @Override
   public final void onToggle(Object value, boolean value2) {
      if (value instanceof SubdivisionNode) {
         MainController.getInstance().getLayoutState();
         GroupsTracker.setNodeExpanded((SubdivisionNode)value, value2);
      }
   }
}
