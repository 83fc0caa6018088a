package unnamed;

import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.tree.Node;

import java.util.Comparator;

/**
 * Orders users by email, ignoring case, nulls allowed; the constructor argument is not kept.
 */
public final class UserEmailComparator implements Comparator {

	public UserEmailComparator(User user) {
	}

	public final int compare(Object obj1, Object obj2) {
		User a = (User) obj1;
		User b = (User) obj2;
		return Node.nullSafeCompareStringsNoCase(a.email, b.email);
	}
}
