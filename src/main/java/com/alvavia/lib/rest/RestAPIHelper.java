package com.alvavia.lib.rest;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import unnamed.AbstractServerModel;

public class RestAPIHelper
{
    public static Response createOkResponse(String content)
    {
        return createOkResponse(content, 200);
    }

    public static Response createOkResponse(String content, int status)
    {
        return Response.status(status).entity(content).type(MediaType.APPLICATION_JSON).build();
    }

    /**
     * Null when the id is not a number or names no device.
     */
    public static Device getDeviceFromServer(String deviceId, AbstractServerModel server)
    {
        int id;
        try {
            id = Integer.parseInt(deviceId);
        }
        catch (NumberFormatException e) {
            return null;
        }
        Node node = server.getNode(id);
        return node instanceof Device ? (Device) node : null;
    }

    /**
     * The MAC's hex digits read as one number, e.g. 00:00:00:00:01:0A gives 266.
     */
    public static long convertMACToNumber(String mac)
    {
        return Long.parseLong(mac.replaceAll("[^0-9A-Fa-f]", ""), 16);
    }
}
