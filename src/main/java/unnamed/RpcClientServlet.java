/*
 * Jetty WebSocket servlet for client upgrades: it caps binary messages at 26 MiB (27,262,976
 * bytes) and creates sockets through the creator that RpcServletHolder injects after
 * instantiation.
 */
package unnamed;

import javax.servlet.annotation.WebServlet;

import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

/**
 * This servlet will answer client socket upgrades.
 */
@WebServlet( name = "Rpc client servlet" )
public class RpcClientServlet extends WebSocketServlet
{
	RpcClientListener creator;

	public void configure(WebSocketServletFactory factory )
	{
		factory.getPolicy( ).setMaxBinaryMessageSize( 26 * 1024 * 1024 );
		factory.setCreator( creator );
	}
}
