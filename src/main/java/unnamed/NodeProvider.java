/*
 * Single-method contract for objects that can supply a tree Node.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

public interface NodeProvider {
	public Node getNode();
}
