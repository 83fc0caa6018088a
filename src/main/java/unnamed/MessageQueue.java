/*
 * Blocking queue of received frames whose take turns the shared close marker into an
 * InterruptedException, so a reader blocked on a closed socket wakes with an error.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;

final class MessageQueue extends LinkedBlockingQueue<ByteBuffer2>
{
	MessageQueue( RpcWebSocket socket )
	{
	}

	// called usually from onBinaryMessage
	@Override
	public final ByteBuffer2 take() throws InterruptedException
	{
		ByteBuffer2 buffer2;
		if ( ( buffer2 = super.take( ) ) == RpcWebSocket.closeMarker )
		{
			throw new InterruptedException( "Socket closed" );
		}
		return buffer2;
	}
}
