package com.alvavia.lib.rest;

import java.text.MessageFormat;

import javax.ws.rs.WebApplicationException;

/**
 * Checks list query parameters; a bad value ends the request with 400 and key invalid_query_parameter.
 */
public abstract class QueryParametersValidator
{
    public void validateTime(String time)
    {
        try {
            TimeUnit.valueOf(time.toLowerCase());
        }
        catch (IllegalArgumentException e) {
            throw invalid("time", time);
        }
    }

    protected static WebApplicationException invalid(String name, Object value)
    {
        String message = MessageFormat.format("Invalid value ''{0}'' of query parameter ''{1}''.", value, name);
        return new WebApplicationException(ErrorHandler.createErrorResponse(message, "invalid_query_parameter", 400));
    }
}
