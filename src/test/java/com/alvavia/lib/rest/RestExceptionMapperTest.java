package com.alvavia.lib.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.junit.Test;

public class RestExceptionMapperTest
{
    @Test
    public void failuresBecomeJsonErrors()
    {
        ServerExceptionMapper mapper = new ServerExceptionMapper();

        Response r = mapper.toResponse(new IllegalStateException("boom"));
        assertEquals(500, r.getStatus());
        String body = (String) r.getEntity();
        assertTrue(body, body.startsWith("{\"error\":{"));
        assertTrue(body, body.contains("\"key\":\"internal_server_error\""));

        // an answer the endpoint already chose passes unchanged
        Response notFound = ErrorHandler.createErrorResponse("Job with id '9' not found.", "job_not_found", 404);
        assertSame(notFound, mapper.toResponse(new WebApplicationException(notFound)));
    }
}
