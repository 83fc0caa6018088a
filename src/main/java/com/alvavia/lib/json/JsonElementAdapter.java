package com.alvavia.lib.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Writes a polymorphic object as "type", the name of its class, and "element", its @Expose fields
 * (so a field named "type" does not clash), and reads it back as an instance of that class. Field
 * values go through the context, so nested polymorphic values use this adapter again.
 */
public class JsonElementAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {

	@Override
	public JsonElement serialize(Object src, Type type, JsonSerializationContext context) {
		JsonObject json = new JsonObject(), element = new JsonObject();
		json.addProperty("type", src.getClass().getName());
		json.add("element", element);
		try {
			for (Class<?> c = src.getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					Expose expose = f.getAnnotation(Expose.class);
					if (expose != null && expose.serialize() && !Modifier.isStatic(f.getModifiers()) && !element.has(f.getName())) {
						f.setAccessible(true);
						Object value = f.get(src);
						if (value != null) {
							element.add(f.getName(), context.serialize(value, f.getGenericType()));
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new JsonParseException(e);
		}
		return json;
	}

	@Override
	public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
		JsonObject json = element.getAsJsonObject();
		try {
			Class<?> cls = Class.forName(json.get("type").getAsString());
			Constructor<?> constructor = cls.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object result = constructor.newInstance();
			JsonObject fields = json.getAsJsonObject("element");
			for (Class<?> c = cls; c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					Expose expose = f.getAnnotation(Expose.class);
					JsonElement value = fields.get(f.getName());
					if (expose != null && expose.deserialize() && value != null && !Modifier.isStatic(f.getModifiers())) {
						f.setAccessible(true);
						f.set(result, context.deserialize(value, f.getGenericType()));
					}
				}
			}
			return result;
		} catch (ReflectiveOperationException e) {
			throw new JsonParseException(e);
		}
	}
}
