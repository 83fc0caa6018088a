package com.alvavia.lib.rest;

import com.google.gson.Gson;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class ErrorHandler
{
    private static final Gson gson = new Gson();

    public static Response createErrorResponse(String message, String key, int status)
    {
        return Response.status(status).entity(gson.toJson(new Error(message, key))).type(MediaType.APPLICATION_JSON).build();
    }
}
