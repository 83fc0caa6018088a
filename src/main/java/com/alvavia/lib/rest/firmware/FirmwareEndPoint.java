package com.alvavia.lib.rest.firmware;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.lib.rest.JsonDateSerializer;
import com.alvavia.lib.rest.RestAPIHelper;
import com.alvavia.lib.rest.firmware.model.FirmwareData;
import com.alvavia.lib.rest.users.UsersEndPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Singleton;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import unnamed.AbstractServerModel;

@Singleton
@Path("/firmware")
public class FirmwareEndPoint
{
    private Gson gson;

    public FirmwareEndPoint()
    {
        GsonBuilder gb = new GsonBuilder();
        gb.registerTypeAdapter(Date.class, new JsonDateSerializer());
        gson = gb.create();
    }

    @GET
    public Response getFirmwareList(@Context HttpServletRequest request)
    {
        UsersEndPoint.getSessionUser(request);
        List<FirmwareData> list = new ArrayList<FirmwareData>();
        for (Firmware f : AirServerLauncher.getServer().getFirmwareList()) {
            list.add(new FirmwareData(f));
        }
        return RestAPIHelper.createOkResponse(gson.toJson(list));
    }

    /**
     * The uploaded image with that file name, or null.
     */
    public static Firmware findFirmwareByName(String name, AbstractServerModel model)
    {
        for (Firmware f : model.getFirmwareList()) {
            if (f.getFileName().equals(name)) {
                return f;
            }
        }
        return null;
    }
}
