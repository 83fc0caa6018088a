package com.alvavia.lib.rest.tasks.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;

import org.junit.Test;

public class RestArgumentsDataTest
{
    private final Gson gson = new GsonBuilder().registerTypeAdapter(ArgumentsData.class, new ArgumentsDataDeserializer()).create();

    private ArgumentsData args(String json)
    {
        return gson.fromJson("{\"name\":\"x\",\"args\":" + json + "}", NewTaskData.class).args;
    }

    @Test
    public void taskArgumentsBecomeTheMatchingClass()
    {
        DeviceArgumentsData d = (DeviceArgumentsData) args("{\"device_ids\":[\"3\",\"7\"]}");
        assertEquals(Arrays.asList("3", "7"), d.device_ids);

        IPRangeArgumentsData r = (IPRangeArgumentsData) args("{\"ranges\":[{\"start\":\"127.0.0.1\",\"end\":\"127.0.0.9\"}]}");
        assertEquals("127.0.0.9", r.ranges.get(0).end);

        CredentialArgumentsData c = (CredentialArgumentsData) args("{\"credentials\":[{\"id\":5,\"username\":\"u\",\"password\":\"p\",\"port\":22}]}");
        assertEquals(22, c.credentials.get(0).port);
        assertEquals("u", c.credentials.get(0).username);

        FirmwareArgumentsData f = (FirmwareArgumentsData) args("{\"firmwareMap\":{\"5\":\"fw.bin\"}}");
        assertEquals("fw.bin", f.firmwareMap.get("5"));

        assertTrue(args("{}") instanceof DeviceArgumentsData);
    }
}
