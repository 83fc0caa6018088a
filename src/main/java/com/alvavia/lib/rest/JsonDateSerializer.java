package com.alvavia.lib.rest;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Writes dates as ISO 8601 UTC text, e.g. 2016-03-01T12:00:00Z.
 */
public class JsonDateSerializer implements JsonSerializer<Date>
{
    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext context)
    {
        // SimpleDateFormat is not thread safe, so each call gets its own.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JsonPrimitive(format.format(date));
    }
}
