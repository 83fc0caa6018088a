package unnamed;

import com.alvavia.lib.tree.Node;

/**
 * Resets the positions downstream of the stored node when the action fires.
 */
final class NodeSelectionHandler implements ActionListener2 {
   private Node node;
   private LiveView view;

   NodeSelectionHandler(LiveView value, Node value2) {
      this.view = value;
      this.node = value2;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      this.view.relocateNode(this.node);
   }
}
