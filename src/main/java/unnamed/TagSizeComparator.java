package unnamed;

import com.alvavia.ac.model.nodes.Tag;

import java.util.Comparator;

/**
 * Orders tags by device count as the "numDevices" property gives it; the constructor argument
 * is not kept.
 */
public final class TagSizeComparator implements Comparator {

	public TagSizeComparator(Tag tag) {
	}

	public final int compare(Object obj1, Object obj2) {
		Tag a = (Tag) obj1;
		Tag b = (Tag) obj2;
		return Integer.compare((Integer) a.getProperty("numDevices"),
				(Integer) b.getProperty("numDevices"));
	}
}
