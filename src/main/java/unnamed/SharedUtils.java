/*
 * Static helpers shared by the program: length-prefixed framing around NetUtils encryption,
 * packing two ints into a long, a per-thread context object, a per-class cache of methods tagged
 * with RemoteMethod and looked up by id, gzip and CRC32 over byte arrays, URL host and port
 * slicing, OS detection, whole-file reads and writes, local IPv4 discovery, big-endian int and
 * long decoding, and a byte-for-byte table substitution. The helpers share no state except the
 * method cache, the thread-local context and the substitution table.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class SharedUtils
{
	/**
	 * Maps each class to its RemoteMethod ids; guarded by synchronizing on the map itself and
	 * filled at most once per class.
	 */
	private static Map<Class, Map<Integer, Method>> methodCache = new HashMap<Class, Map<Integer, Method>>( );
	/**
	 * Each thread sees only the value it set; threads that never call setContext get null.
	 */
	private static ThreadLocal<Object> context = new ThreadLocal<Object>( );
	private static byte[] substitutionTable;

	static
	{
		// inverse of substitutionTable; not used
		byte[] inverseTable = { 15, -1, 20, -80, 82, 18, -83, 87, -119, 24, 66, -51, -65, -40, -36, -106, -26, -97, 85, -91, -23,
				4, -99, -82, -74, 61, -44, 104, 1, 34, -35, 71, 37, 51, 19, 125, 98, 74, -88, 56, -30, -110, 123, 63,
				-79, -38, -81, 105, 122, -48, 117, -19, -9, 33, -125, -28, 57, 93, -118, -112, -107, -52, 28, 106, 90,
				-46, 72, 2, 14, 119, 109, 21, 86, -2, 79, -17, 91, -93, 76, 89, 110, 43, -72, -86, 59, -96, 111, -98,
				-56, 69, 38, 80, -24, 118, 39, 47, -121, 42, 16, -4, -41, -47, 8, -111, 108, -29, -59, -6, 0, 54, -22,
				-69, -37, 114, -103, -105, -32, 60, -116, -63, 32, 83, 75, 62, 29, -87, -114, -3, 3, -95, 65, -128, 116,
				-64, 17, -13, 120, 23, -78, -90, 41, -85, 124, -67, -126, 45, 25, 48, -15, -57, 50, -18, -84, 102, -25,
				58, 67, -104, 115, 100, -102, -92, 36, 73, -76, 94, -73, -53, -66, 84, -49, -21, 46, -5, -55, -39, 126,
				-31, -58, 6, -124, 30, 44, -123, 13, -109, -68, 113, -10, 12, -11, -34, -117, -120, -77, -60, 11, -7,
				101, -71, 103, 5, 92, -115, 96, -127, -16, 64, -108, 81, 52, -75, -45, -62, 121, 53, -113, 31, 9, 55,
				77, 27, -12, -100, -14, 26, 112, 95, -122, 40, 10, -101, -54, 49, 97, -70, -33, -27, 99, -94, -43, 127,
				68, 88, 78, 22, -42, 7, -61, 107, -8, 70, -50, 35, -20, -89 };
		substitutionTable = new byte[]
				{ 108, 28, 67, -128, 21, -55, -77, -9, 102, -38, -26, -60, -67, -72, 68, 0, 98, -122, 5, 34, 2, 71, -11, -119, 9, -110, -31, -35, 62, 124, -75, -39, 120, 53, 29, -3, -94, 32, 90, 94, -27, -116, 97, 81, -74, -111, -84, 95, -109, -23, -106, 33, -46, -41, 109, -37, 39, 56, -101, 84, 117, 25, 123, 43, -49, -126, 10, -100, -14, 89, -5, 31, 66, -93, 37, 122, 78, -36, -12, 74, 91, -47, 4, 121, -87, 18, 72, 7, -13, 79, 64, 76, -54, 57, -91, -29, -52, -22, 36, -18, -97, -58, -103, -56, 27, 47, 63, -7, 104, 70, 80, 86, -30, -69, 113, -98, -124, 50, 93, 69, -120, -42, 48, 42, -114, 35, -80, -15, -125, -51, -112, 54, -76, -73, -28, 96, -63, 8, 58, -64, 118, -53, 126, -40, 59, 103, 41, -71, -48, 60, 15, 115, -99, 114, -96, -25, -33, 22, 87, 17, 85, -127, -17, 77, -95, 19, -117, -1, 38, 125, 83, -115, -104, 6, 23, 46, 3, 44, -118, -62, -92, -45, 24, -90, 82, -57, -21, 111, -70, -113, -88, 12, -123, 119, -43, -8, -61, 106, -78, -107, 88, -82, -24, -89, 61, 11, -4, -86, 49, 101, 65, -44, 26, -16, -10, 100, 13, -81, 45, 112, 14, 30, -65, -20, 116, -79, 40, 105, 55, -19, 16, -102, 92, 20, 110, -85, -2, 51, -105, 75, -50, -108, -32, -121, -34, -66, -68, 52, -6, -59, 107, -83, 99, 127, 73 };
	}

	public SharedUtils()
	{
	}

	/**
	 * Reverses encryptFrame: after decryption the first four bytes are a big-endian length that
	 * counts themselves, and bytes past that length are padding. Example: a 16-byte plaintext with
	 * header 14 yields the 10 bytes after the header.
	 */
	public static byte[] decryptFrame(byte[] bytes, byte[] bytes2)
	{
		bytes = NetUtils.decrypt( bytes, bytes2 );
		if ( bytes == null || bytes.length < 4 )
		{
			throw new IllegalArgumentException( "Frame too short" );
		}
		int frameLength = ( bytes[ 0 ] & 0xFF ) << 24 | ( bytes[ 1 ] & 0xFF ) << 16 | ( bytes[ 2 ] & 0xFF ) << 8 | bytes[ 3 ] & 0xFF;
		// Rejects lengths below the header size or beyond the decrypted data, so the copy below
		// stays in bounds.
		if ( frameLength < 4 || frameLength > bytes.length )
		{
			throw new IllegalArgumentException( "Invalid frame length: " + frameLength );
		}
		int length;
		byte[] result = new byte[ length = frameLength - 4 ];
		System.arraycopy( bytes, 4, result, 0, length );
		return result;
	}

	public static byte[] encryptFrame(byte[] src, byte[] key)
	{
		int length;
		int size;
		// Total size is the payload plus the 4-byte header, rounded up to a multiple of 16 with
		// zero padding. Example: 10 bytes gives 14, padded to 16; 28 bytes gives 32 exactly.
		byte[] newSrc = new byte[ size = ( ( length = src.length + 4 ) % 16 == 0 ? length : ( length / 16 << 4 ) + 16 ) ];
		int frameLength = src.length + 4;
		int offset = 0;
		byte[] to = newSrc;
		int srcOffset = 0;

		// The header is frameLength big-endian, counting itself but not the padding, which lets
		// decryptFrame drop the padding.
		to[ srcOffset++ ] = (byte) ( frameLength >>> 24 );
		to[ srcOffset++ ] = (byte) ( frameLength >>> 16 );
		to[ srcOffset++ ] = (byte) ( frameLength >>> 8 );
		to[ srcOffset ] = (byte) frameLength;

		System.arraycopy( src, offset, newSrc, 4, src.length );

		return NetUtils.encrypt( newSrc, 0, newSrc.length, key );
	}

	public static String decryptToString(byte[] src, byte[] key)
	{
		return new String( decryptFrame( src, key ) );
	}

	/**
	 * Both string helpers use the platform default charset, so the two ends must share it.
	 */
	public static byte[] encryptString(String src, byte[] key)
	{
		return encryptFrame( src.getBytes( ), key );
	}

	public static long combineInts(int low, int high)
	{
		// Masking low keeps its sign bits from filling the high half. Example: combineInts(-1, 1)
		// is 0x1FFFFFFFF; lowInt gives -1 back and highInt gives 1.
		return (long) low & 0xFFFFFFFFL | (long) high << 32;
	}

	public static int lowInt(long l)
	{
		return (int) l;
	}

	public static int highInt(long l)
	{
		return (int) ( l >>> 32 );
	}

	public static void setContext(Object o)
	{
		context.set( o );
	}

	public static Object getContext()
	{
		return context.get( );
	}

	/**
	 * Walks the class, recursing into each of its interfaces, then moves to the superclass,
	 * stopping at null or at a class whose name starts with java; the first class is scanned even
	 * if it is such a class. Because put replaces, a method met later with the same id, in an
	 * interface or superclass, wins over one met earlier.
	 */
	private static void collectAnnotatedMethods(Map<Integer, Method> out, Class clazz)
	{
		do
		{
			RemoteMethod remoteRecord;
			for ( Method method : clazz.getDeclaredMethods( ) )
			{
				if ( ( remoteRecord = method.getAnnotation( RemoteMethod.class ) ) != null )
				{
					out.put( remoteRecord.methodId( ), method );
				}
			}

			Class[] interfaces = clazz.getInterfaces( );

			for ( Class iface : interfaces )
			{
				collectAnnotatedMethods( out, iface );
			}

			clazz = clazz.getSuperclass( );
		}
		while ( clazz != null && !clazz.getName( ).startsWith( "java" ) );
	}

	public static Method findAnnotatedMethod(Object object, Integer methodId)
	{
		Class clazz;
		Map<Integer, Method> foundMethods;

		synchronized ( methodCache )
		{
			if ( ( foundMethods = methodCache.get( clazz = object.getClass( ) ) ) == null )
			{
				foundMethods = new HashMap<Integer, Method>( );
				collectAnnotatedMethods( foundMethods, clazz );
				methodCache.put( clazz, foundMethods );
			}
		}

		// The lookup happens outside the lock on a map that is not changed after being cached; an
		// unknown id gives null.
		return foundMethods.get( methodId );
	}

	public static byte[] randomUuidBytes()
	{
		UUID uuid = UUID.randomUUID( );
		ByteBuffer2 buffer2 = new ByteBuffer2( );

		// The least-significant half is written before the most-significant half.
		buffer2.writeLong( uuid.getLeastSignificantBits( ) );
		buffer2.writeLong( uuid.getMostSignificantBits( ) );

		return buffer2.toByteArray( );
	}

	public static String extractPort(String url)
	{
		int i;
		int j;
		return url.substring( i = url.indexOf( ":", 7 ) + 1, ( j = url.indexOf( "/", i ) ) < 0 ? url.length( ) : j );
	}

	public static String extractHost(String url)
	{
		int i;
		return url.substring( i = url.indexOf( "//" ) + 2, url.indexOf( ":", i ) );
	}

	public static boolean bytesEqual(byte[] a, byte[] b)
	{
		// Unlike equalsNullSafe, two null arrays compare unequal here.
		if ( a == null || b == null )
		{
			return false;
		}
		if ( a.length != b.length )
		{
			return false;
		}
		for ( int n = 0 ; n != a.length ; n++ )
		{
			if ( a[ n ] != b[ n ] )
			{
				return false;
			}
		}
		return true;
	}

	public static byte[] gunzip(byte[] bytes)
	{
		return gunzipStream( new ByteArrayInputStream( bytes ) );
	}

	public static boolean equalsNullSafe(String first, String second)
	{
		if ( first == null && second == null )
		{
			return true;
		}
		if ( first == null || second == null )
		{
			return false;
		}
		return first.equals( second );
	}

	public static byte[] gunzipRange(byte[] bytes, int off, int len)
	{
		return gunzipStream( new ByteArrayInputStream( bytes, off, len ) );
	}

	public static int crc32(byte[] bytes)
	{
		CRC32 crc32;
		( crc32 = new CRC32( ) ).reset( );
		crc32.update( bytes );
		// The 32-bit checksum is cast to int, so values above 0x7FFFFFFF come back negative.
		return (int) crc32.getValue( );
	}

	public static int crc32Range(byte[] bytes, int off, int len)
	{
		CRC32 crc32;
		( crc32 = new CRC32( ) ).reset( );
		crc32.update( bytes, off, len );
		return (int) crc32.getValue( );
	}

	public static int gunzipInto(ByteArrayInputStream bais, byte[] toBuffer)
	{
		GZIPInputStream inputFromBais = null;
		int y;
		try
		{
			inputFromBais = new GZIPInputStream( bais );

			y = 0;
			int read;

			// Reads at most 1048576 bytes in total: once y reaches that, read is asked for zero
			// bytes, returns 0 and ends the loop, so toBuffer must hold that many. Returns the
			// number of bytes written.
			while ( ( read = inputFromBais.read( toBuffer, y, 1048576 - y ) ) > 0 )
			{
				y += read;
			}
		}
		catch ( Throwable e )
		{
			throw new RuntimeException( e );
		}
		finally
		{
			if ( inputFromBais != null )
			{
				try
				{
					inputFromBais.close( );
				}
				catch ( Throwable ignored )
				{
				}
			}

		}

		// cleanup
		try
		{
			inputFromBais.close( );
			return y;
		}
		catch ( Throwable ignored )
		{
			return y;
		}
	}

	public static byte[] gzipRange(byte[] bytes, int off, int len)
	{
		try
		{
			ByteArrayOutputStream baos;
			GZIPOutputStream gzipStream = new GZIPOutputStream( baos = new ByteArrayOutputStream( ) );
			gzipStream.write( bytes, off, len );
			gzipStream.flush( );
			baos.flush( );
			// Closing writes the gzip trailer, so toByteArray must come after close or the output
			// would be incomplete.
			gzipStream.close( );
			return baos.toByteArray( );
		}
		catch ( Throwable e )
		{
			throw new RuntimeException( e );
		}
	}

	public static byte[] gunzipStream(ByteArrayInputStream inputStream)
	{
		GZIPInputStream gzipStream = null;
		int read;
		ByteBuffer2 buffer2 = new ByteBuffer2( );

		try
		{
			gzipStream = new GZIPInputStream( inputStream );

			byte[] buf = new byte[ 524288 ];

			// Decompresses in 512 KiB chunks appended to a growing buffer until the stream reports
			// no more data; any failure, including malformed input, becomes a RuntimeException.
			while ( ( read = gzipStream.read( buf, 0, buf.length ) ) > 0 )
			{
				buffer2.writeRange( buf, 0, read );
			}

			return buffer2.toByteArray( );
		}
		catch ( Throwable e )
		{
			throw new RuntimeException( e );
		}
		finally
		{
			if ( gzipStream != null )
			{
				try
				{
					gzipStream.close( );
				}
				catch ( Throwable ignored )
				{
				}
			}

		}
	}

	private static String getOsName()
	{
		// Falls back to the ubnt.os.name property when os.name is missing; with neither set this
		// returns null and the is* checks throw.
		return System.getProperties( ).containsKey( "os.name" ) ? (String) System.getProperties( ).get( "os.name" ) : (String) System.getProperties( ).get( "ubnt.os.name" );
	}

	public static boolean isMac()
	{
		return getOsName( ).toLowerCase( ).startsWith( "mac" );
	}

	public static boolean isLinux()
	{
		return getOsName( ).toLowerCase( ).indexOf( "linux" ) != -1;
	}

	public static boolean isWindows()
	{
		return getOsName( ).toLowerCase( ).indexOf( "win" ) != -1;
	}

	public static void writeFile(File aFile, byte[] data)
	{
		try
		{
			FileOutputStream stream = new FileOutputStream( aFile );
			stream.write( data );
			stream.flush( );
			stream.close( );
		}
		catch ( Throwable e )
		{
			throw new RuntimeException( e );
		}
	}

	/**
	 * Returns null on any failure, including a missing file, rather than throwing as writeFile
	 * does.
	 */
	public static byte[] readFile(File aFile)
	{
		try
		{
			byte[] data = new byte[ (int) aFile.length( ) ];
			FileInputStream fis = new FileInputStream( aFile );
			fis.read( data );
			fis.close( );
			return data;
		}
		catch ( Throwable ignored )
		{
		}

		return null;
	}

	public static List<String> getLocalIpAddresses()
	{
		List<String> addresses = new ArrayList<String>( );

		try
		{
			NetworkInterface interfaceObj;
			for ( Enumeration enumeration = NetworkInterface.getNetworkInterfaces( ) ; enumeration.hasMoreElements( ) ; )
			{
				// Keeps only interfaces that are up, not loopback and not virtual.
				if ( !( interfaceObj = (NetworkInterface) enumeration.nextElement( ) ).isLoopback( ) && !interfaceObj.isVirtual( ) && interfaceObj.isUp( ) )
				{
					List<InetAddress> inetAddressList = new ArrayList<InetAddress>( );
					Enumeration<InetAddress> inetAddresses = interfaceObj.getInetAddresses( );

					for ( ; inetAddresses.hasMoreElements( ) ; inetAddressList.add( inetAddresses.nextElement( ) ) )
					{
					}

					// Each interface's addresses are scanned in reverse enumeration order, which
					// decides which address getServerIp picks first.
					Collections.reverse( inetAddressList );

					for ( InetAddress inetAddress : inetAddressList )
					{
						if ( inetAddress instanceof Inet4Address )
						{
							String addressString;
							if ( !( addressString = inetAddress.getHostAddress( ) ).equals( "localhost" ) && !addressString.equals( "127.0.0.1" ) )
							{
								if ( !addresses.contains( inetAddress.getHostAddress( ) ) )
								{
									addresses.add( inetAddress.getHostAddress( ) );
								}
							}
						}
					}
				}
			}

			return addresses;
		}
		catch ( Throwable e )
		{
			Loggers.libraryLog.error( "Failed to determine Server IP address! Error: ", e );
			throw new RuntimeException( "Failed to determine Server IP address! Error: " + e.getMessage( ) );
		}
	}

	public static String getServerIp()
	{
		List ips;
		// Returns the first address found by getLocalIpAddresses and throws when there is none.
		if ( ( ips = getLocalIpAddresses( ) ).size( ) == 0 )
		{
			throw new RuntimeException( "Failed to determine Server IP address!" );
		}
		return (String) ips.get( 0 );
	}

	public static int readInt(byte[] src, int srcOffset)
	{
		// Big-endian: {0, 0, 1, 2} at offset 0 gives 258.
		return ( src[ srcOffset++ ] & 0xFF ) << 24 |
				( src[  srcOffset++ ] & 0xFF ) << 16 |
				( src[ srcOffset++ ] & 0xFF ) << 8 |
				src[  srcOffset ] & 0xFF;
	}

	public static long readLong(byte[] b)
	{
		// Decodes the first eight bytes of b as a big-endian long, ignoring any further bytes.
		return (long) ( b[0] & 0xFF ) << 56 |
				(long) ( b[1] & 0xFF ) << 48 |
				(long) ( b[2] & 0xFF ) << 40 |
				(long) ( b[3] & 0xFF ) << 32 |
				(long) ( b[4] & 0xFF ) << 24 |
				(long) ( b[5] & 0xFF ) << 16 |
				(long) ( b[6] & 0xFF ) << 8 |
				(long) ( b[7] & 0xFF );
	}

	public static final byte[] substituteBytes(final byte[] bytes)
	{
		final byte[] substitionBytes = new byte[ bytes.length ];
		for ( int i = 0 ; i != bytes.length ; ++i )
		{
			// & 0xFF maps a signed byte to an index from 0 to 255, so -1 reads entry 255; the
			// input array is left unchanged.
			substitionBytes[ i ] = substitutionTable[ bytes[ i ] & 0xFF ];
		}

		return substitionBytes;
	}
}
