/*
 * Matches JSON objects whose named properties are primitives with a string form equal to given
 * values; the constructor takes alternating name and value strings and rejects a null, empty or
 * odd-length list, and non-objects never match.
 */
package unnamed;

import com.google.gson.JsonElement;

public final class JsonPropertyMatcher {

    public JsonPropertyMatcher(String... values) {
        if (values == null || values.length == 0 || values.length % 2 != 0) {
            throw new IllegalArgumentException("Property value is missing");
        }
        this.values = values;
    }

    public final boolean matches(JsonElement json) {
        boolean result;
        if (json.isJsonObject()) {
            result = true;
            for (int i = 0; i < values.length; i += 2) {
                JsonElement el = json.getAsJsonObject().get(values[i]);
                // Example: the pair "id", "5" matches {"id": 5}, since getAsString yields "5"; a
                // missing or non-primitive property makes the match fail.
                result = result && el != null && el.isJsonPrimitive();
                result = result && values[i + 1].equals(el.getAsString());
            }
        } else {
            result = false;
        }


        return result;
    }
    private String[] values;


}
