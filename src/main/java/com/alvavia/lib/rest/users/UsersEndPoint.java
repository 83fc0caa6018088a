package com.alvavia.lib.rest.users;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.rest.ErrorHandler;
import com.alvavia.lib.rest.JsonDateSerializer;
import com.alvavia.lib.rest.RestAPIHelper;
import com.alvavia.lib.rest.users.model.UserData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Singleton;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import unnamed.AbstractServerModel;

@Singleton
@Path("/users")
public class UsersEndPoint
{
    private Gson gson;

    public UsersEndPoint()
    {
        GsonBuilder gb = new GsonBuilder();
        gb.registerTypeAdapter(Date.class, new JsonDateSerializer());
        gson = gb.create();
    }

    @GET
    public Response getUsers(@Context HttpServletRequest request)
    {
        getSessionUser(request);
        List<UserData> users = new ArrayList<UserData>();
        for (User u : AirServerLauncher.getServer().getUsers()) {
            users.add(new UserData(u));
        }
        return RestAPIHelper.createOkResponse(gson.toJson(users));
    }

    /**
     * The user logged in on the request's session; without one the request ends with 401.
     */
    public static User getSessionUser(HttpServletRequest request)
    {
        HttpSession session = request.getSession(false);
        User user = session != null ? (User) session.getAttribute("user") : null;
        if (user == null) {
            throw new WebApplicationException(ErrorHandler.createErrorResponse("Authentication credentials were not provided.",
                            "not_authenticated", HttpServletResponse.SC_UNAUTHORIZED));
        }
        return user;
    }

    public static User getUserByName(String name, AbstractServerModel server)
    {
        for (User u : server.getUsers()) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }
}
