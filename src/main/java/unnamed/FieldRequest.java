/*
 * A named lookup request gathering field ids and pending chunk keys in sets, so repeated ids are
 * stored once.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class FieldRequest {

    public String name;

    public Set<Integer> fieldIds = new HashSet<Integer>();
    public Set<Integer> pendingKeys = new HashSet<Integer>();


    public FieldRequest(String name) {
        this.name = name;
    }

}
