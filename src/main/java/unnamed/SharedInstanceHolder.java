/*
 * Keeps a static reference to the most recently constructed instance, which getInstance returns;
 * before any construction, it returns null.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;

public final class SharedInstanceHolder {

    public volatile boolean initialized;

    private static SharedInstanceHolder instance;

    static {
        byte[] bytes = {-1, -1, -1, -1};
    }

    public SharedInstanceHolder(String name) {
        Collections.synchronizedMap(new HashMap<>());
        instance = this;
    }

    public static SharedInstanceHolder getInstance() {
        return instance;
    }
}
