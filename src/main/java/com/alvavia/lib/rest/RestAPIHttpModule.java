/*
 * Mounts the REST API during init by adding a Jersey servlet to the servlet context found among
 * the Jetty server's beans. start and stop do nothing, so all setup happens in init.
 */
package com.alvavia.lib.rest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

import unnamed.Callback2;
import unnamed.Lifecycle;
import unnamed.Loggers;

public class RestAPIHttpModule implements Lifecycle
{

    @Override
    public void init(Callback2 exports)
    {
        Server server = exports.server;
        ServletContextHandler context = Callback2.findBean(server.getBeans(), ServletContextHandler.class);
        if (context != null) {
            ResourceConfig rc = new ResourceConfig();
            // The true flag makes the scan recursive, so resource classes in subpackages such as
            // alerts and devices are registered too.
            rc.packages(true, "com.alvavia.lib.rest");
            rc.register(MultiPartFeature.class);

            ServletContainer servletContainer = new ServletContainer(rc);
            ServletHolder sh = new ServletHolder("REST Servlet", servletContainer);
            // Every request path under /api is routed to this Jersey servlet.
            context.addServlet(sh, "/api/*");
        }
        else {
            // Without a servlet context the API is never mounted; only this warning records it.
            Loggers.httpdLog.warn("Failed to register rest api servlet");
        }
    }

    @Override
    public void start()
    {
    }

    @Override
    public void stop()
    {
    }

}
