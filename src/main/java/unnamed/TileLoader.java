package unnamed;

import java.io.File;

/**
 * Endless worker: takes a request, drops it if no longer wanted, and otherwise loads from disk or
 * the network into memory and fires the listener.
 */
final class TileLoader implements Runnable {
	private TileCache owner;

	TileLoader(TileCache owner) { this.owner = owner; }

	@Override
	public final void run() {
		while (true) {
			String req = null;
			try {
				req = owner.queue.take(); // URL + "|" + key

				String reqUrl, reqKey;
				// lock a thread to make sure one doesn't work on the same download (keep an eye on keys to prevent that)
				synchronized (owner) {
					int separator = req.indexOf('|');
					reqUrl = req.substring(0, separator);  // url
					reqKey = req.substring(separator + 1); // key

					// Stale requests are dropped, but pendingKeys must still be cleared or that
					// key could never be requested again.
					if (!owner.wantedKeys.contains(reqKey)) {
						// mark this key as fetched (even if not loaded)
						owner.pendingKeys.remove(reqKey);
						continue;
					}
				}

				byte[] data;

				// check whether this tile (by its relative URL) is already available on disk
				File file = new File(TileCache.cacheDir + reqKey);
				// Empty files count as missing and are downloaded again.
				if (file.exists() && file.length() != 0) {
					// file is available, load it into memory
					data = TileCache.readFile(file);
				} else {
					// file isn't available, download it & save it to disk
					data = owner.download(reqUrl);

					if (data == null) {
						// there was an error, abort this request
						synchronized (owner) {
							// mark this key as fetched (even if not loaded)
							owner.pendingKeys.remove(reqKey);
							continue;
						}
					}
					String downloadPath = TileCache.cacheDir + reqKey;
					TileCache.parentDirectory(downloadPath).mkdirs(); // May create new directories!
					owner.fetchCount++;
					TileCache.logDebug("#" + owner.fetchCount + ". image " + reqKey + " fetched OK from " + reqUrl);
					TileCache.writeFile(new File(downloadPath), data);
				}

				// load into memory cache
				synchronized (owner) {
					owner.memory.put(reqKey, data);
					// mark this key as fetched (even if not loaded)
					owner.pendingKeys.remove(reqKey);
				}

				// notify listener
				if (owner.listener != null) {
					owner.listener.run();
				}
			} catch(InterruptedException e) {
				// keep on working and clear interruption flag
				Thread.interrupted();
			}
		}
	}
}
