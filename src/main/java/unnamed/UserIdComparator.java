package unnamed;

import com.alvavia.ac.model.nodes.User;

import java.util.Comparator;

/**
 * Orders users by role id; the constructor argument is not kept.
 */
public final class UserIdComparator implements Comparator {

	public UserIdComparator(User user) {
	}

	public final int compare(Object obj1, Object obj2) {
		User a = (User) obj1;
		User b = (User) obj2;
		return Integer.compare(a.roleId, b.roleId);
	}
}
