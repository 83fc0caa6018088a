/*
 * Keeps ConfigCache in step with server events. A tree event naming a device drops that device's
 * cached backup and requests it again with regdomains and blob. A received backup is stored
 * together with any blob and regdomains sent with it, and its pending-request mark is cleared.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Iterator;

final class ConfigCacheListener extends ModelListenerAdapter {
   private AbstractServerModel client;
   private ConfigCache cache;

   ConfigCacheListener(ConfigCache cache, AbstractServerModel client) {
      this.cache = cache;
      this.client = client;
   }

   @Override
   public final void onTreeEvent(TreeListener evt) {
      // The record's value is a node id; a node that is missing or has no backup is ignored.
      if(evt instanceof IntRecord) {
         IntRecord record = (IntRecord)evt;
         Device dev = (Device)this.client.getNode(record.value);
         if(dev != null && dev.hasConfigBackup()) {
            int backupId = dev.getConfigBackupId();
            Iterator ki = this.cache.backupsById.keySet().iterator();

            // Only a backup already cached is dropped and requested again, and the scan stops at
            // the first match.
            while(ki.hasNext()) {
               Integer k = (Integer)ki.next();
               if(k.intValue() == backupId) {
                  this.cache.backupsById.remove(k);
                  this.client.requestConfigBackup(k.intValue(), true, true);
                  return;
               }
            }
         }
      }

   }

   @Override
   public final void onConfigurationBackupReceived(int devId, int crc, byte[] snapshot, byte[] pics, RegDomainStore regs) {
      Device dev = this.client.getDeviceById(devId);
      synchronized(this.cache) {
      if(pics != null) {
         this.cache.blobs.putBlob(dev.getReservedField2(), pics);
      }

      if(regs != null) {
         this.cache.configs.copyRegdomains(regs, null);
      }
      }

      // The crc argument is the key the backup is stored under and the key getBackupOrRequest
      // marked as requested.
      this.cache.requestedIds.remove(Integer.valueOf(crc));
      this.cache.backupsById.put(Integer.valueOf(crc), snapshot);
   }
}
