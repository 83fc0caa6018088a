/*
 * Connects server events to a ClientSession. Node changes, tree events, task updates and
 * heartbeats are wrapped in small Runnable tasks and posted through the session's baseSettings;
 * node and tree events are flagged as state changes, the others are not. Tagged fields, pings,
 * config backups, device segments and alerts are handled directly on the thread that calls the
 * listener. On mobile sessions, nodes are cloned before posting so queued tasks hold copies taken
 * at event time.
 */
package unnamed;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.statstracker.TaggedField;
import com.alvavia.lib.tree.Node;

import java.util.Iterator;
import java.util.List;

public final class SessionEventListener extends ModelListenerAdapter {
   final ClientSession session;
   /**
    * Model handed to tasks as the dispatcher; ClientSession passes itself for both fields.
    */
   AbstractServerModel dispatcher;

   public SessionEventListener(ClientSession session, AbstractServerModel dispatcher) {
      this.session = session;
      this.dispatcher = dispatcher;
   }

   @Override
   public final void onHeartbeatsReceived(DeviceRecordBuffer records) {
      this.dispatch(new HeartbeatTask(this, records), false);
   }

   @Override
   public final void onTaggedFieldAdded(TaggedField fld) {
      TaggedFieldRegistry.register(fld);
   }

   @Override
   public final void onServerPing() {
      ++this.session.serverPingCount;
   }

   @Override
   public final void onConfigurationBackupReceived(int devId, int crc, byte[] snapshot, byte[] pics, RegDomainStore regs) {
      // Forwards only to local listeners that implement ControllerListener.
      Iterator listeners = this.session.localListeners.iterator();

      while(listeners.hasNext()) {
         TreeEventListener l = (TreeEventListener)listeners.next();
         if(l instanceof ControllerListener) {
            ControllerListener cle = (ControllerListener)l;
            cle.onConfigurationBackupReceived(devId, crc, snapshot, pics, regs);
         }
      }

   }

   @Override
   public final void onTaskItemUpdated(TaskItem item, int taskId) {
      TaskItemUpdateTask t = new TaskItemUpdateTask(this, taskId, item);
      this.dispatch(t, false);
   }

   @Override
   public final void onTaskUpdated(TaskRecord update) {
      this.dispatch(new TaskUpdateTask(this, update), false);
   }

   @Override
   public final void onNodeUpdated(Node node) {
      Node n = node;
      if(this.session.cloneOnAdd) {
         n = node.Clone(false);
      }

      NodeUpdateTask t = new NodeUpdateTask(this, n);
      this.dispatch(t, true);
   }

   @Override
   public final void onNodeRemoved(int nodeId) {
      this.dispatch(new NodeRemoveTask(this, nodeId), true);
   }

   @Override
   public final void onNodeReparented(Node node, int oldParentId) {
      Node n = node;
      if(this.session.cloneOnAdd) {
         n = node.Clone(false);
      }

      NodeReparentTask t = new NodeReparentTask(this, n);
      this.dispatch(t, true);
   }

   @Override
   public final void onNodeAdded(Node node, int parentId) {
      Node n = node;
      if(this.session.cloneOnAdd) {
         n = node.Clone(false);
      }

      NodeAddTask t = new NodeAddTask(this, n, parentId);
      this.dispatch(t, true);
   }

   /**
    * baseSettings must be set before the first event; the state-change flag is passed through
    * unchanged.
    */
   private void dispatch(Runnable call, boolean isStateChange) {
      this.session.baseSettings.post(call, isStateChange);
   }

   @Override
   public final void onTreeEvent(TreeListener evt) {
      // Tree events are not cloned here; TreeEventTask copies them when it runs.
      TreeEventTask task = new TreeEventTask(this, evt);
      this.dispatch(task, true);
   }

   @Override
   public final void onDeviceSegmentsReceived(byte[] data) {
      // Needs legacyStore, which startSession creates. Segments are delivered only when the
      // current store is a ControllerListener, and the current view is then invalidated so it
      // redraws.
      VersionedListener l = this.session.legacyStore.getStore();
      if(l instanceof ControllerListener) {
         ControllerListener cle = (ControllerListener)l;
         cle.onDeviceSegmentsReceived(data);
         MainController.getInstance().currentView.invalidate();
      }

   }

   @Override
   public final void onAlertUpdate(List<Alert> alerts) {
      // The base handling runs before the alert manager is told.
      super.onAlertUpdate(alerts);
      this.session.alertManager.onAlertUpdate(alerts);
   }

   @Override
   public final void onAlertDelete(List<Integer> alertIds) {
      super.onAlertDelete(alertIds);
      this.session.alertManager.onAlertDelete(alertIds);
   }
}
