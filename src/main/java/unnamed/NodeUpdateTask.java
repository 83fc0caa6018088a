/*
 * Applies the updated node, a copy on mobile sessions, to the session tree when the posted task
 * runs.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

final class NodeUpdateTask implements Runnable {
   private SessionEventListener listener;
   private Node node;

   NodeUpdateTask(SessionEventListener listener, Node node) {
      this.listener = listener;
      this.node = node;
   }

   @Override
   public final void run() {
      this.listener.session.updateNode(this.node);
   }
}
