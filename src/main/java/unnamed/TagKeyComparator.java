package unnamed;

import com.alvavia.ac.model.nodes.Tag;
import com.alvavia.lib.tree.Node;

import java.util.Comparator;

/**
 * Orders tags by creating user (the "createdUser" column), ignoring case; the constructor
 * argument is not kept.
 */
public final class TagKeyComparator implements Comparator {

	public TagKeyComparator(Tag tag) {
	}

	public final int compare(Object obj1, Object obj2) {
		Tag a = (Tag) obj1;
		Tag b = (Tag) obj2;
		return Node.nullSafeCompareStringsNoCase(a.createdUser, b.createdUser);
	}
}
