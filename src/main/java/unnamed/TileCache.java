package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A cache for many map tiles that provides in-memory caching, disk caching, and <br/>
 * (pre)loading of maps from online sources from a thread pool (max 7 thread allowed).<br/>
 * <br/>
 * The cache is passive, i.e. the rendering logic must keep requesting for cache if it needs something.
 */
public final class TileCache {

	// defaults
	static String cacheDir = System.getProperty("user.home") + "/.AirControl2/maptiles/";

	/**
	 * Items have the form "url|key". The first '|' splits them, so a URL must not contain '|'.
	 */
	volatile LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();

	WorkerPool executor;
	volatile int workerCount;

	Set<String> evictedKeys = new HashSet<String>();
	/**
	 * In-memory tile bytes, capped at 250 entries by EvictingMap. Guard with this object's lock.
	 */
	LinkedHashMap<String, byte[]> memory = new EvictingMap(this);

	/**
	 * Keys that are queued or loading. This stops duplicate downloads.
	 */
	Set<String> pendingKeys = new HashSet<String>();

	/**
	 * This will be used by loaders to determine which textures will be kept loaded, the evicted
	 * textures will remain in the queue, but their loading will be aborted.
	 */
	Set<String> wantedKeys = new HashSet<String>();

	private HttpURLConnection keepAliveConnection;

	/**
	 * A runnable that will be invoked each time a tile is loaded into memory. Runnable
	 * will be invoked from the loading thread.
	 */
	Runnable listener;

	volatile int fetchCount = 0;

	TileCache() {
		executor = new WorkerPool(7);
	}

	static byte[] readFile(File f) {
		try
		{
			byte[] buf = new byte[(int)f.length()];
			FileInputStream fis = new FileInputStream(f);
			fis.read(buf);
			fis.close();
			return buf;
		}
		catch (IOException e) {
			Loggers.libraryLog.error("error loading file " + f.getAbsolutePath(), e);
			return null;
		}
	}

	/**
	 * Returns the tile bytes, or null on error, on a declared size over 32 KB, or on a body of 4
	 * bytes or less.
	 */
	final byte[] download(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		final int TILE_MAX_SIZE = 32 * 1024;
		try {
			URL obj = new URL(url);
			conn = (HttpURLConnection)obj.openConnection();
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Keep-Alive", "header");
			conn.setRequestMethod("GET");
			conn.setReadTimeout(10 * 1000);

			// read contents
			conn.connect();

			int capacity = conn.getContentLength();
			if (capacity > TILE_MAX_SIZE) { // larger than any tile
				return null;
			}
			byte[] result;
			in = conn.getInputStream();

			// Unknown length: reads up to 32 KB, and any larger body is silently truncated.
			if (capacity <= 0) {
				byte[] buf = new byte[TILE_MAX_SIZE];

				int read, pos = 0;
				while ((read = in.read(buf, pos, TILE_MAX_SIZE - pos)) > 0)
					pos += read;

				result = new byte[pos];
				System.arraycopy(buf, 0, result, 0, result.length);
			} else {
				result = new byte[capacity];

				int read, pos = 0;
				while ((read = in.read(result, pos, result.length - pos)) > 0)
					pos += read;
			}

			if (result.length <= 4) { // not a valid image
				return null;
			}

			// The finally block below still closes the stream and disconnects the kept connection
			// too.
			synchronized (this) {
				// keep the first connection for further usage
				if (keepAliveConnection == null) {
					keepAliveConnection = conn;
				} else {
					in.close();
					conn.disconnect();
				}
			}

			return result;
		} catch (Throwable e) {
			TileCache.logDebugError("error downloading tile " + url, e);
			return null;
		} finally {
			// close things
			try {
				if (in != null) {
					in.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Throwable e) {}
		}
	}

	/**
	 * @param url tile's URL
	 * @param key safe tile's key to identify this tile (including i.e. source/style/filename)
	 */
	final void requestTile(String url, String key) {
		synchronized (this) {
			// create worker if necessary
			if (workerCount == 0) {
				// launch workers
				workerCount = 0;
				for (int i = 0; i != 7; i++) {
					executor.execute(new TileLoader(this));
					workerCount++;
				}
			}
			// return immediately if the the key didn't change (the tile is already loaded or loading)
			if (pendingKeys.contains(key)) { // prevent loading tiles that are being loaded now
				return;
			}
			if (memory.containsKey(key)) { // prevent loading tiles that are already loaded
				return;
			}
			pendingKeys.add(key);
		}

		// enqueue download
		String req = url + "|" + key; // key == cache's key / cacheDir is appended on the consumer side
		queue.add(req);
	}

	static void logDebug(String message) {
		Loggers.libraryLog.debug(message);
	}

	private static void logDebugError(String message, Throwable e) {
		Loggers.libraryLog.debug(message, e);
	}

	/**
	 * Everything before the last '/'. It throws if the path has no '/'.
	 */
	static File parentDirectory(String path) { return new File(path.substring(0, path.lastIndexOf('/'))); }

	static void writeFile(File destFile, byte[] fileData) {
		try {
			FileOutputStream fos = new FileOutputStream(destFile);
			fos.write(fileData);
			fos.close();
		} catch (IOException e) {
			logDebugError("error saving file " + destFile.getAbsolutePath(), e);
		}
	}
}
