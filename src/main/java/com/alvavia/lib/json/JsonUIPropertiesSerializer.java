package com.alvavia.lib.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes each UI property with the class of its value ({"type":..., "value":...}), so it is read
 * back as the same type rather than as a plain JSON map, list or double.
 */
public class JsonUIPropertiesSerializer implements JsonSerializer<Map<String, Object>>, JsonDeserializer<Map<String, Object>> {

	@Override
	public JsonElement serialize(Map<String, Object> src, Type type, JsonSerializationContext context) {
		JsonObject json = new JsonObject();
		for (Map.Entry<String, Object> e : src.entrySet()) {
			if (e.getValue() != null) {
				JsonObject item = new JsonObject();
				item.addProperty("type", e.getValue().getClass().getName());
				item.add("value", context.serialize(e.getValue(), e.getValue().getClass()));
				json.add(e.getKey(), item);
			}
		}
		return json;
	}

	@Override
	public Map<String, Object> deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
		Map<String, Object> result = new HashMap<String, Object>();
		for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
			JsonObject item = e.getValue().getAsJsonObject();
			try {
				result.put(e.getKey(), context.deserialize(item.get("value"), Class.forName(item.get("type").getAsString())));
			} catch (ClassNotFoundException ex) {
				throw new JsonParseException(ex);
			}
		}
		return result;
	}
}
