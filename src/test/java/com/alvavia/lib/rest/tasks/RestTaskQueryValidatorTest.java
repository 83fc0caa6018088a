package com.alvavia.lib.rest.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.junit.Test;

public class RestTaskQueryValidatorTest
{
    private static void assertRefused(Runnable call, String value)
    {
        try {
            call.run();
            fail("accepted " + value);
        }
        catch (WebApplicationException e) {
            Response r = e.getResponse();
            assertEquals(400, r.getStatus());
            String body = (String) r.getEntity();
            assertTrue(body, body.contains("\"key\":\"invalid_query_parameter\""));
            assertTrue(body, body.contains(value));
        }
    }

    @Test
    public void invalidTimeAndStatusAreRefused()
    {
        final TaskQueryParametersValidator v = new TaskQueryParametersValidator();
        assertRefused(new Runnable() { public void run() { v.validateTime("week"); } }, "week");
        assertRefused(new Runnable() { public void run() { v.validateStatus("running"); } }, "running");
        // status names are case sensitive, time names are not
        assertRefused(new Runnable() { public void run() { v.validateStatus("Active"); } }, "Active");
        v.validateTime("HOUR");
        v.validateTime("all");
        v.validateStatus(null);
        v.validateStatus("completed");
    }
}
