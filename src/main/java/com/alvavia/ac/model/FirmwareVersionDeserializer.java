package com.alvavia.ac.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reads a stored firmware version back through FirmwareVersion.fromString, so equal versions share
 * one cached instance.
 */
public class FirmwareVersionDeserializer implements JsonDeserializer<FirmwareVersion> {

	@Override
	public FirmwareVersion deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
		JsonElement text = json.isJsonObject() ? json.getAsJsonObject().get("firmwareVersionString") : json;
		return text == null || text.isJsonNull() ? null : FirmwareVersion.fromString(text.getAsString());
	}
}
