/*
 * Runs forever, every 100 ms starting one thread per socket queued in owner.connections and
 * removing it, so each socket gets one handler. The scan holds the collection's lock; any
 * exception ends the loop as a RuntimeException.
 */
package unnamed;

import java.util.Iterator;

final class SocketListener implements Runnable
{
	final RpcClientListener owner;

	SocketListener( RpcClientListener owner )
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		Thread.currentThread( ).setName( "Open socket listener thread" );
		for ( ; ; )
		{
			try
			{
				synchronized ( owner.connections )
				{
					for ( Iterator i = owner.connections.iterator( ) ; i.hasNext( ) ; )
					{
						RpcWebSocket socket = (RpcWebSocket) i.next( );
						Thread thread = new Thread( new RpcRequestHandler( this, socket ) );
						thread.start( );
						i.remove( );
					}
				}

				Thread.sleep( 100L );
			}
			catch ( Exception e )
			{
				throw new RuntimeException( e );
			}
		}
	}
}
