/*
 * Delivers a tree event to the session's local listeners, between the event's beforeEvent and
 * afterEvent hooks, with the dispatcher model passed to both.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

final class TreeEventTask implements Runnable {
   private TreeListener event;
   private SessionEventListener listener;

   TreeEventTask(SessionEventListener listener, TreeListener evt) {
      this.listener = listener;
      this.event = evt;
   }

   @Override
   public final void run() {
      // Skipped entirely during login.
      if(!this.listener.session.loggingIn) {
         if(this.event == null) {
            this.listener.session.logDebug("ooops null event");
         }

         TreeListener evt = this.event;
         if(this.listener.session.cloneOnAdd) {
            evt = BinarySerializer.copy(this.event);
         }

         evt.beforeEvent(this.listener.dispatcher);
         // Listeners are copied first, so a listener can register or unregister during delivery
         // without disturbing the iteration.
         ArrayList currentListeners = new ArrayList(this.listener.session.localListeners);
         Iterator it = currentListeners.iterator();

         while(it.hasNext()) {
            TreeEventListener l = (TreeEventListener)it.next();
            l.onTreeEvent(evt);
         }

         evt.afterEvent(this.listener.dispatcher);
      }
   }
}
