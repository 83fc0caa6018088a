/*
 * Jetty WebSocket endpoint that turns incoming binary frames into a byte stream and sends outgoing
 * bytes as binary messages. Jetty's callbacks enqueue each frame, or the shared close marker on
 * close, while a reader thread pulls exact byte counts through onBinaryMessage, blocking until
 * enough frames arrive. Once the marker is taken, MessageQueue raises InterruptedException, which
 * reaches the reader as an IOException.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

/**
 * This class coordinates socket flow between server and client.
 */
@WebSocket
public final class RpcWebSocket extends WebSocketAdapter implements MessageListener
{
	/**
	 * Compared by identity in MessageQueue.take, so only this exact instance signals closing.
	 */
	static final ByteBuffer2 closeMarker = new ByteBuffer2();

	private BlockingQueue<ByteBuffer2> queue = new MessageQueue( this );
	/**
	 * Frame being consumed; its unread bytes carry over into the next onBinaryMessage call.
	 */
	private ByteBuffer2 current;

	@Override
	public final void onWebSocketClose( int statusCode, String reason )
	{
		super.onWebSocketClose( statusCode, reason );
		queue.add( closeMarker );
	}

	public final void onWebSocketBinary( byte[] payload, int offset, int length )
	{
		queue.add( new ByteBuffer2( payload, offset, length ) );
	}

	// blocks until untilIndex bytes from the queued messages have been copied into bytes
	@Override
	public final void onBinaryMessage( byte[] bytes, int offset, int untilIndex )
	{
		try
		{
			if ( untilIndex < 0 )
			{
				throw new IllegalArgumentException( "Negative index values not supported" );
			}
			if ( untilIndex == 0 )
			{
				return;
			}
			if ( current == null )
			{
				current = queue.take( );
			}
			int left;
			// An exhausted frame is replaced before copying, so left is positive unless the new
			// frame is itself empty.
			if ( ( left = current.limit - current.position ) == 0 )
			{
				current = queue.take( );
				left = current.limit - current.position;
			}

			if ( untilIndex <= left )
			{
				System.arraycopy( current.data, current.position, bytes, 0, untilIndex );
				current.position += untilIndex;
				return;
			}

			System.arraycopy( current.data, current.position, bytes, 0, left );
			int destOffset = left;
			current.position += left;
			int toCover = untilIndex - left;

			// Example: with 3 bytes left and untilIndex 10, 3 are copied, then a 5-byte frame
			// gives 5 and the next frame 2, leaving its rest in current.
			while ( toCover > 0 )
			{
				current = queue.take( );
				left = Math.min( current.limit - current.position, toCover );
				System.arraycopy( current.data, current.position, bytes, destOffset, left );
				destOffset += left;
				current.position += left;
				toCover -= left;
			}
		}
		catch ( InterruptedException e )
		{
			// The IOException escapes without a throws clause; sneakyThrow never returns, so this
			// throw only satisfies the compiler.
			throw sneakyThrow( new IOException( "Socket closed" ) );
		}
	}

	@Override
	public final void onFragment( byte[] bytes, int offset, int untilIndex )
	{
		Session session;
		if ( ( session = getSession( ) ) != null )
		{
			try
			{
				session.getRemote( ).sendBytes( ByteBuffer.wrap( bytes, 0, untilIndex ) );
			}
			catch ( IOException e )
			{
				throw sneakyThrow( e );
			}
		}
	}

	@Override
	public final void onClose()
	{
		Session session;
		if ( ( session = getSession( ) ) != null )
		{
			session.close( );
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
	{
		throw (T) thrown;
	}
}
