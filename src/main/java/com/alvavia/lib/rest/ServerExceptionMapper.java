/*
 * Turns any exception escaping a REST resource into a response: exceptions that already carry a
 * response keep it, while all others are logged and answered with a generic 500 error.
 */
package com.alvavia.lib.rest;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import unnamed.Loggers;

@Provider
public class ServerExceptionMapper implements ExceptionMapper<Exception>
{

    @Override
    public Response toResponse(Exception exception)
    {
        if (exception instanceof WebApplicationException) {
            WebApplicationException wae = (WebApplicationException)exception;
            // Keeps the status and body chosen where the exception was thrown, such as a 404.
            return wae.getResponse();
        }
        
        Loggers.httpdLog.error("Rest API error", exception);
        return ErrorHandler.createErrorResponse(
                        "Server failed to process request. For more details check server logs.",
                        "internal_server_error",
                        500);
    }

}
