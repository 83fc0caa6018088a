package unnamed;

import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.tree.Node;

import java.util.Comparator;

/**
 * Orders users by name, ignoring case; the constructor argument is not kept.
 */
public final class UserNameComparator implements Comparator {

	public UserNameComparator(User user) {
	}

	public final int compare(Object obj1, Object obj2) {
		User a = (User) obj1;
		User b = (User) obj2;
		return Node.nullSafeCompareStringsNoCase(a.name, b.name);
	}
}
