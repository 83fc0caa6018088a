/*
 * Posted for a batch of heartbeat records: passes each segment to the legacy store's processor,
 * then logs how many were handled.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

final class HeartbeatTask implements Runnable {
   private SessionEventListener listener;
   private DeviceRecordBuffer records;

   HeartbeatTask(SessionEventListener listener, DeviceRecordBuffer records) {
      this.listener = listener;
      this.records = records;
   }

   @Override
   public final void run() {
      // While login is in progress the task does nothing, so those records are never processed.
      if(!this.listener.session.loggingIn) {
         DeviceRecordBuffer buffer = this.records;
         // Mobile sessions process a copy, leaving the buffer the server passed in untouched.
         if(this.listener.session.cloneOnAdd) {
            buffer = BinarySerializer.copy(this.records);
         }

         List packets = buffer.getRecords();
         Iterator it = packets.iterator();

         while(it.hasNext()) {
            FieldSegment segment = (FieldSegment)it.next();
            this.listener.session.legacyStore.getStore().process(segment);
         }

         this.listener.session.logDebug("client:: " + packets.size() + " heartbeat packets handled locally");
      }
   }
}
