/*
 * Callback interface that receives one tree node per visit call.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

public interface NodeVisitor2 {
   void visit(Node node);
}
