/*
 * Abstract single-column node tree whose subclasses fill in the reload, move, node and update
 * hooks. setModel attaches a model, then fixes the look (hidden header, one sortable, resizable
 * name column drawn by a status renderer, single selection) and installs a mouse listener that
 * calls back into the view. selectFirst selects and scrolls to the first item when the model has
 * any.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

public abstract class BaseSceneView extends TopologyTree {
   /**
    * Read once when the view is built from the controller's current client; setModel hands it to
    * the column renderer.
    */
   protected AbstractServerModel settings = MainController.getCurrentClient();

   public abstract void reloadItems();

   public abstract void onMove(Node node, Node target, int index);

   public abstract void onNode(Node node);

   public abstract void updateItems();

   @Override
   public final void setModel(ItemModel model) {
      super.setModel(model);
      this.hideHeader(true);
      this.setSelectionColor(GLColor.fromRgb(14606046));
      // Alternate rows reuse the selection color, so striping and selection share one shade.
      this.setAltRowColor(this.getSelectionColor());
      TableColumn col = new TableColumn("nodeName", "Name", 700);
      col.sortable = true;
      col.resizable = true;
      col.renderer = new DeviceStatusRenderer(this.settings);
      this.addColumn(col);
      this.setMultiSelectable(false);
      this.addListener(new SceneViewMouseListener(this));
   }

   public final void selectFirst() {
      // Guarded because an empty model has no item at index 0.
      if (this.model.size3() != 0) {
         Node node = (Node)this.model.getItem(0);
         this.setSelected(node);
         this.requestScrollToSelection();
      }
   }
}
