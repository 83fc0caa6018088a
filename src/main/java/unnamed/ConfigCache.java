/*
 * Process-wide cache of device config backups, regdomain entries and blobs, filled from the server
 * on demand. fetchMissing fetches everything missing for a device list in one bundle.
 * getBackupOrRequest asks for a single backup without waiting and marks it in requestedIds, so it
 * is requested only once until a reply arrives. ConfigCacheListener is registered on the client at
 * construction; it stores replies and drops backups when device events arrive. The regdomain and
 * blob stores are guarded by this object's lock, while the backup map and request set are
 * synchronized collections.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConfigCache {
    Map<Integer, byte[]> backupsById = Collections.synchronizedMap(new HashMap());
    RegDomainStore configs = new RegDomainStore();
    DataBlobStore blobs = new DataBlobStore();
    Set<Integer> requestedIds = Collections.synchronizedSet(new HashSet());
    /**
     * Set inside the constructor. Only the client from the first getInstance call is ever used.
     */
    private static ConfigCache instance;
    private AbstractServerModel client;

    public final synchronized List<RegdomainEntry> getConfigItems(Device dev, String itemPath) {
        return this.configs.getRegdomains(dev, itemPath);
    }

    public final synchronized boolean hasConfig(Device dev) {
        return this.configs.hasRegdomains(dev);
    }

    private synchronized boolean hasBlob(Device dev) {
        return this.blobs.hasBlob(dev.getReservedField2());
    }

    public final synchronized byte[] getBlob(Device dev) {
        return this.blobs.getBlob(dev.getReservedField2());
    }

    public final synchronized byte[] getBackup(int backupId) {
        return this.backupsById.get(Integer.valueOf(backupId));
    }

    /**
     * Collects missing blob keys, regdomain CRCs and backup ids for each device, without removing
     * duplicates shared between devices. The server call runs outside the lock, so synchronized
     * readers are not blocked during the round trip.
     */
    public final void fetchMissing(List<Device> devs) {
        ArrayList backupsToFetch = new ArrayList();
        ArrayList regdomsToFetch = new ArrayList();
        ArrayList blobsToFetch = new ArrayList();

        for (Device dev : devs) {
            if (!this.hasBlob(dev)) {
                blobsToFetch.add(dev.getReservedField2());
            }

            if (!this.hasConfig(dev)) {
                regdomsToFetch.add(Integer.valueOf(dev.getRegDomainCRC()));
            }

            if (!this.backupsById.containsKey(dev.getConfigBackupId())) {
                backupsToFetch.add(Integer.valueOf(dev.getConfigBackupId()));
            }
        }

        // The server is contacted only if at least one list is non-empty.
        if (backupsToFetch.size() != 0 || regdomsToFetch.size() != 0 || blobsToFetch.size() != 0) {
            ConfigBundle bundle = this.client.buildConfigBundle(backupsToFetch, regdomsToFetch, blobsToFetch);
            // A null bundle leaves the cache unchanged.
            if (bundle != null) {
                synchronized (this) {
                    this.configs.copyRegdomains(bundle.config, null);
                    this.blobs.mergeFrom(bundle.deviceBlobs);
                }

                for (String id : bundle.segmentsById.keySet()) {
                    this.backupsById.put(Integer.valueOf(id), bundle.segmentsById.get(id));
                }
            }

        }
    }

    private ConfigCache(AbstractServerModel client) {
        instance = this;
        this.client = client;
        client.registerListener(new ConfigCacheListener(this, client));
    }

    public static ConfigCache getInstance(AbstractServerModel client) {
        if (instance == null) {
            new ConfigCache(client);
        }

        return instance;
    }

    /**
     * Returns null while the backup is missing, and marks it requested so repeat calls don't ask
     * again. Regdomains and the blob are requested only if this device lacks them. The reply
     * arrives through ConfigCacheListener.onConfigurationBackupReceived, which clears the mark.
     */
    public final byte[] getBackupOrRequest(int backupId, Device dev) {
        byte[] result = this.backupsById.get(Integer.valueOf(backupId));
        if (result == null) {
            if (!this.requestedIds.contains(Integer.valueOf(backupId))) {
                this.requestedIds.add(Integer.valueOf(backupId));
                this.client.requestConfigBackup(backupId, !this.configs.hasRegdomains(dev), !this.blobs.hasBlob(dev.getReservedField2()));
            }

            return null;
        } else {
            return result;
        }
    }
}
