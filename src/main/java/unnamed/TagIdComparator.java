package unnamed;

import com.alvavia.ac.model.nodes.Tag;

import java.util.Comparator;

/**
 * Orders tags by creation time (the "time" column); the constructor argument is not kept.
 */
public final class TagIdComparator implements Comparator {

	public TagIdComparator(Tag tag) {
	}

	public final int compare(Object obj1, Object obj2) {
		Tag a = (Tag) obj1;
		Tag b = (Tag) obj2;
		return Integer.compare(a.time, b.time);
	}
}
