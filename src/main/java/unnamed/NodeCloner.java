package unnamed;

import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Deep copies of node lists, kept in the same order as the originals.
 */
final class NodeCloner {
	static <T extends Node> List<T> cloneAll(List<T> nodes) {
		List<T> clones = new ArrayList<T>();
		for (T node : nodes) {
			clones.add((T) node.Clone(false));
		}
		return clones;
	}
}
