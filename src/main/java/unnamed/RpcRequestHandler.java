/*
 * Per-connection runnable started by SocketListener: it names its thread after the client, then
 * runs an RpcRequestHandler2 built with the owner's context and bound to the socket, synchronously
 * on this same thread.
 */
package unnamed;

import org.eclipse.jetty.websocket.api.Session;

final class RpcRequestHandler implements Runnable
{
	private SocketListener listener;
	private RpcWebSocket socket;

	RpcRequestHandler( SocketListener listener, RpcWebSocket socket )
	{
		this.listener = listener;
		this.socket = socket;
	}

	@Override
	public final void run()
	{
		StringBuilder builder = new StringBuilder( );
		builder.append( "RPC client:" );

		RpcWebSocket webSocket;
		Session session;
		if ( ( webSocket = socket ) != null && ( session = webSocket.getSession( ) ) != null )
		{
			session.getRemoteAddress( ).getAddress( );
		}

		String name = builder.toString( );

		Thread.currentThread( ).setName( "RPC-Request-Handler for " + name );

		RpcRequestHandler2 handler = new RpcRequestHandler2( name, listener.owner.context );
		handler.connection = socket;
		handler.run( );
	}
}
