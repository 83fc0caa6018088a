/*
 * Inserts the given node, a copy on mobile sessions, under the parent id recorded with the add
 * event when the session's poster runs it.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

final class NodeAddTask implements Runnable {
   private SessionEventListener listener;
   private Node node;
   private int parentId;

   NodeAddTask(SessionEventListener listener, Node node, int parentId) {
      this.listener = listener;
      this.node = node;
      this.parentId = parentId;
   }

   @Override
   public final void run() {
      this.listener.session.addNodeAt(this.node, this.parentId);
   }
}
