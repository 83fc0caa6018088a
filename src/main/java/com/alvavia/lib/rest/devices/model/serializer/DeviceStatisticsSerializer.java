package com.alvavia.lib.rest.devices.model.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.alvavia.lib.rest.devices.model.DeviceStatistics;

import java.lang.reflect.Type;
import java.util.Map;

public class DeviceStatisticsSerializer implements JsonSerializer<DeviceStatistics>
{
    @Override
    public JsonElement serialize(DeviceStatistics stats, Type type, JsonSerializationContext context)
    {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Integer> e : stats.getValues().entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }
}
