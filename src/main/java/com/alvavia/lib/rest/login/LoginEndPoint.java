/*
 * Handles session-based login and logout over JSON. login parses credentials from the POST body
 * and checks EULA acceptance. It then authenticates through the server handle, stamps the user's
 * login time, and records EULA acceptance on the server if it is not yet set. Only after that does
 * it open an HTTP session that holds the user. A request that already has a session skips all of
 * these steps. logout ends the user's server-side login and invalidates the session.
 */
package com.alvavia.lib.rest.login;

import com.google.gson.Gson;
import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.rest.ErrorHandler;
import com.alvavia.lib.rest.RestAPIHelper;
import com.alvavia.lib.rest.eula.EULAEndPoint;
import com.alvavia.lib.rest.users.UsersEndPoint;
import com.alvavia.lib.tree.Node;

import javax.inject.Singleton;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import unnamed.AirControlServer;
import unnamed.Clock;

@Path("/")
@Produces(MediaType.APPLICATION_JSON)
@Singleton
public class LoginEndPoint {

    private static final String EULA_NOT_ACCEPTED_ERROR_KEY = "eula_not_accepted";
    public static final String LOGIN_PATH = "login";
    public static final String LOGOUT_PATH = "logout";

    private Gson gson;
    private AirControlServer ac2Server;

    public LoginEndPoint(){
        gson = new Gson();
        ac2Server = AirServerLauncher.getServer();
    }

    @POST
    @Path(LOGIN_PATH)
    public Response login(@Context HttpServletRequest request, String postData){

        // Passing false looks up the session without creating one, so null means the caller is not
        // logged in yet.
        HttpSession session = request.getSession(false);

        if(session == null){

            try {
                AuthInfo authInfo = gson.fromJson(postData, AuthInfo.class);

                // This is checked before the credentials, so even valid credentials get a 401 with
                // the EULA error key while the EULA is unaccepted.
                if (!isEulaAccepted(authInfo)) {
                    return ErrorHandler.createErrorResponse("EULA must be accepted to use this application.", EULA_NOT_ACCEPTED_ERROR_KEY, HttpServletResponse.SC_UNAUTHORIZED);
                }

                int sessionId = ac2Server.getServerHandle().login(authInfo.username, authInfo.password);

                // The server handle signals failed authentication with a session id of 0.
                if(sessionId == 0){
                    return ErrorHandler.createErrorResponse("Invalid authentication credentials.", "not_authenticated", HttpServletResponse.SC_UNAUTHORIZED);
                }

                User user = UsersEndPoint.getUserByName(authInfo.username, ac2Server);

                if(user != null){
                    user.loggedInOn = Clock.now();
                    ac2Server.updateNode((Node) user);
                }else{
                    return ErrorHandler.createErrorResponse("User '" + authInfo.username + "' object not found", "internal_server_error", HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                }

                ServerSettings serverSettings = ac2Server.getServerSettings();
                // This is reached only after isEulaAccepted passed, so if the server setting is
                // false here, the request itself carried the EULA flag.
                if(!serverSettings.eulaAccepted){
                    EULAEndPoint.acceptEULA(true, ac2Server);
                }

                // The session is created only after every check has passed, so a failed login
                // leaves the caller with no session.
                session = request.getSession(true);
                session.setAttribute("user", user);

                LoginData loginData = new LoginData(user.id);

                return RestAPIHelper.createOkResponse(gson.toJson(loginData), HttpServletResponse.SC_OK);

            }catch (Exception e){
               // Any exception thrown above is reported as the same 401 as bad credentials, for
               // example Gson failing on malformed JSON.
               return ErrorHandler.createErrorResponse("Invalid authentication credentials.", "not_authenticated", HttpServletResponse.SC_UNAUTHORIZED);
            }

        }


        // An existing session short-circuits login: the body is not read, and the user id stored
        // in the session is returned.
        User user = UsersEndPoint.getSessionUser(request);
        LoginData loginData = new LoginData(user.id);

        return RestAPIHelper.createOkResponse(gson.toJson(loginData), HttpServletResponse.SC_OK);

    }

    @POST
    @Path(LOGOUT_PATH)
    public Response logout(@Context HttpServletRequest request){

        HttpSession session = request.getSession(false);

        if(session != null){

            User user = UsersEndPoint.getSessionUser(request);
            ac2Server.logoutUser(user);

            session.invalidate();
        }

        // The reply is 204 whether or not a session existed, so logging out twice is not an error.
        return RestAPIHelper.createOkResponse("", HttpServletResponse.SC_NO_CONTENT);
    }


    private boolean isEulaAccepted(AuthInfo authInfo) {
        ServerSettings serverSettings = ac2Server.getServerSettings();
        // A body without eulaAccepted leaves the Boolean null, which counts as not accepted.
        if (serverSettings.eulaAccepted || (authInfo.eulaAccepted != null && authInfo.eulaAccepted)) {
            return true;
        }

        return false;
    }
}
