/*
 * Runs one command on a device through a JSch Channel opened by a CommandRunner and exposes the
 * command's output as lines. start2 connects the device, calls the beforeConnect hook, acquires
 * the device, then opens and connects the channel. stop disconnects the channel and releases the
 * device, pairing with that acquire. Both read methods refresh the inherited finished flag from
 * the channel's closed state before reading.
 */
package unnamed;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSchException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ProcessChannel extends Pinger
{
	public CommandRunner device;
	private Channel channel;
	private InputStream input;
	private BufferedReader reader2;
	private String killCommand;

	public ProcessChannel(CommandRunner device, String command, String killCommand)
	{
		this.command = command;
		this.device = device;
		this.killCommand = killCommand;
	}

	/**
	 * Does nothing without a kill command or a connected device; otherwise runs killCommand
	 * through the device with 5000 as the timeout argument.
	 */
	public final void killProcess()
	{
		if ( killCommand == null || !device.isConnected( ) )
		{
			return;
		}

		logMessage( "executing kill command for proc " + command + " on device " + device.getDevice( ).getNodeName( ) );
		device.execute( killCommand, 5000 );
	}

	/**
	 * Hook run after the device connects and before it is acquired and the channel is opened;
	 * empty here.
	 */
	public void beforeConnect()
	{
	}

	@Override
	public final boolean start2()
	{
		device.connect( );
		beforeConnect();
		device.acquire( );

		InputStream inputStream;

		try
		{
			channel = device.openChannel( command );
			channel.getOutputStream( );

			// The reader is built over the channel's input stream before channel.connect( ) runs,
			// so it is in place when output starts.
			inputStream = channel.getInputStream();
			input = inputStream;
			reader2 = new BufferedReader( new InputStreamReader( inputStream ) );
			logMessage( "opened channel " + command );
			channel.connect( );
			return true;
		}
		catch ( IOException e )
		{
			throw new RuntimeException( e );
		}
		catch ( JSchException e )
		{
			throw new RuntimeException( e );
		}
	}

	@Override
	public final void stop()
	{
		// Returns early only when already finished with no channel; a channel whose close a read
		// method saw is still disconnected and the device released.
		if ( finished && channel == null )
		{
			return;
		}

		try
		{
			finished = true;
			if ( channel != null )
			{
				logMessage( "calling disconnect() for channel of " + command + " (device: " + device.getDevice( ).getNodeName( ) + ")" );
				channel.disconnect( );
				channel = null;
			}
		}
		catch ( Throwable throwable )
		{
			throwable.printStackTrace( );
			logMessage( "got ex " + throwable );
		}

		device.release( );
	}

	@Override
	public final void onStart()
	{
		device.connect( );
	}

	@Override
	public final String readAvailableLine()
	{
		try
		{
			if ( channel != null )
			{
				finished = channel.isClosed( );
			}
			// Reads only when bytes are already buffered, so it returns null rather than waiting
			// when nothing has arrived; errors also yield null.
			return input != null && input.available( ) > 0 ? reader2.readLine( ) : null;
		}
		catch ( Throwable throwable )
		{
			throwable.printStackTrace( );
			logMessage( "got ex " + throwable );
			return null;
		}
	}

	@Override
	public final String readLine()
	{
		String line = null;
		try
		{
			if ( channel != null )
			{
				finished = channel.isClosed( );
			}
			// Blocks for a full line; null means end of stream or a caught error, including a call
			// before start2 set up reader2.
			line = reader2.readLine( );
		}
		catch ( Throwable throwable )
		{
			throwable.printStackTrace( );
			logMessage( "got ex " + throwable );
		}

		return line;
	}

	private static void logMessage(String message)
	{
		Loggers2.tasksLog.debug( message );
	}
}
