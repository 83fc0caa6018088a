package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Type token required for gson parsing.
 */
final class StringMapTypeToken extends TypeToken<Map<String, String>> {

    /**
     * The store argument is unused; the subclass only captures the generic Map type for Gson.
     */
    StringMapTypeToken(BoardInfoStore store) {
    }

}
