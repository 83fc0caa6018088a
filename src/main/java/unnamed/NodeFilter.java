/*
 * Predicate that decides whether a tree node passes a filter.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

public interface NodeFilter {
	public boolean matches(Node node);
}
