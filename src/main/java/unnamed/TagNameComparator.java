package unnamed;

import com.alvavia.ac.model.nodes.Tag;
import com.alvavia.lib.tree.Node;

import java.util.Comparator;

/**
 * Orders tags by name, ignoring case; the constructor argument is not kept.
 */
public final class TagNameComparator implements Comparator {

	public TagNameComparator(Tag tag) {
	}

	public final int compare(Object obj1, Object obj2) {
		Tag a = (Tag) obj1;
		Tag b = (Tag) obj2;
		return Node.nullSafeCompareStringsNoCase(a.getNodeName(), b.getNodeName());
	}
}
