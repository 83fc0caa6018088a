package com.alvavia.lib.rest.tasks.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Chooses the arguments class by the key the object carries: ranges, credentials, firmwareMap,
 * else device ids.
 */
public class ArgumentsDataDeserializer implements JsonDeserializer<ArgumentsData>
{
    @Override
    public ArgumentsData deserialize(JsonElement json, Type type, JsonDeserializationContext context)
    {
        JsonObject o = json.getAsJsonObject();
        Class<? extends ArgumentsData> c;
        if (o.has("ranges")) {
            c = IPRangeArgumentsData.class;
        }
        else if (o.has("credentials")) {
            c = CredentialArgumentsData.class;
        }
        else if (o.has("firmwareMap")) {
            c = FirmwareArgumentsData.class;
        }
        else {
            c = DeviceArgumentsData.class;
        }
        return context.deserialize(json, c);
    }
}
