/*
 * Looks up the node by id when the task runs, not when it was posted, and removes it from the
 * session as a remote removal.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

final class NodeRemoveTask implements Runnable {
   private SessionEventListener listener;
   private int nodeId;

   NodeRemoveTask(SessionEventListener listener, int nodeId) {
      this.listener = listener;
      this.nodeId = nodeId;
   }

   @Override
   public final void run() {
      Node node = this.listener.session.getNode(this.nodeId);
      this.listener.session.removeNodeRemote(node);
   }
}
