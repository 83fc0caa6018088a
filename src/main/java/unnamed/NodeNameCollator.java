package unnamed;

import com.alvavia.lib.tree.Node;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Name comparator for general purpose trees.
 */
public final class NodeNameCollator implements Comparator<Node> {
	private Collator collator;
	
	public NodeNameCollator() {
		// PRIMARY strength ignores case and accents, so names like "a" and "A" compare equal.
		this.collator = Collator.getInstance(Locale.US);
		this.collator.setStrength(Collator.PRIMARY);
	}
	
	/**
	 * Primary: same letter different case are the same
	 * Secondary: accented and unaccented versions are not the same
	 */
	public final int compare(Node first, Node second) {
		return this.collator.compare(first.getNodeName(), second.getNodeName());
	}
}
