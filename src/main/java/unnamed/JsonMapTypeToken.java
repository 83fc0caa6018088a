/*
 * Captures the generic type Map<String, Object> so that a Gson adapter can be registered for it.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class JsonMapTypeToken extends TypeToken<Map<String, Object>> {
}
