/*
 * Moves the node to the parent named by its own parentId field, without redrawing, when the posted
 * task runs.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

final class NodeReparentTask implements Runnable {
   private SessionEventListener listener;
   private Node node;

   NodeReparentTask(SessionEventListener listener, Node node) {
      this.listener = listener;
      this.node = node;
   }

   @Override
   public final void run() {
      this.listener.session.moveNodeToParent(this.node, this.node.parentId, true, false);
   }
}
