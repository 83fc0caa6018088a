/*
 * Client-side session model that logs in through a server handle, loads the returned snapshot into
 * its node tree, and keeps the tree current from then on. loginParams must be set before
 * startSession runs. startSession registers a SessionEventListener with the server, then loads
 * nodes, alerts, monitored device values and segments, applies permissions and visibility, and
 * starts a periodic UI refresh. loggingIn stays true for that whole load; heartbeat and tree-event
 * tasks check it and do nothing until it clears. When cloneOnAdd is set (the mobile case), server
 * data is copied before use, so the client works on its own objects.
 */
package unnamed;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.tasks.DiscoverTask;
import com.alvavia.ac.storage.legacy.LegacyDbFactory;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ClientSession extends AbstractServerModel {
   /**
    * Hands out ids from the server handle instead of counting locally.
    */
   @Override
   public final int nextId() { return this.serverHandle.nextId(); }


   /**
    * SessionEventListener posts every queued event task through this, so it must be set before the
    * first event arrives.
    */
   public TaskRunner baseSettings;
   private FileUploadController uploadController;
   /**
    * Volatile, so tasks on other threads see login start and end.
    */
   public volatile boolean loggingIn = false;
   /**
    * The current entry supplies both the login id and the url passed to the server.
    */
   public ClientConfigSet loginParams;
   public RpcClient connection;
   public ServiceLocator legacyStore;
   public AlertManager alertManager;
   /**
    * Incremented by SessionEventListener.onServerPing and shown only in the session-id log line.
    */
   int serverPingCount = 0;
   /**
    * Clock time taken at login and returned by getScrollOffset.
    */
   private int loginTime;

   /**
    * The mobile flag becomes cloneOnAdd, which makes login and event handling copy server data
    * before using it.
    */
   public ClientSession(DeviceService sh, RpcClient connection, boolean mobile) {
      this.serverHandle = sh;
      this.connection = connection;
      this.cloneOnAdd = mobile;
      this.alertManager = new AlertManager(this, null);
      this.registerListener(new NodeTracker(this));
   }

   public final void startSession(MainController frame) {
      frame.setClient(this);
      this.registerListener(this.uploadController = new FileUploadController(this, frame));
      // The session serves as both the task target and the dispatcher model handed to the tasks.
      SessionEventListener listener = new SessionEventListener(this, this);
      ClientSession session = this;
      session.loggingIn = true;
      session.activeDevices = new ArrayList();
      ClientConfigSet params = session.loginParams;
      ConfigEntry entry = params.current;
      String loginId = entry.id;
      params = session.loginParams;
      entry = params.current;
      String url = entry.url;
      long ct = System.currentTimeMillis();
      // The listener goes to the server with the login, so server events flow back through it.
      StatsData update = session.serverHandle.login(listener, loginId, url, ct);
      if(session.cloneOnAdd) {
         update = BinarySerializer.copy(update);
      }

      if(update == null) {
         session.logDebug("WARNING:: client login failed!");
      }

      // The clock is set up from the snapshot's version before loginTime is read from it.
      session.setRevision(update.flags);
      Clock.init(update.version);
      Clock.update();
      session.loginTime = Clock.now();
      session.setSelectedId(update.scaleId);
      session.logDebug("client got session-id " + update.scaleId + "-" + session.serverPingCount);
      String login = session.loginParams.current.id;
      User curUser = null;
      Iterator nodes = update.nodes.entrySet().iterator();

      while(nodes.hasNext()) {
         Map.Entry node = (Map.Entry)nodes.next();
         Node n = (Node)node.getValue();
         // Only the first User whose name matches the login id becomes the current user, and it
         // takes its password-change flag from the snapshot.
         if(n instanceof User && ((User)n).name.equals(login) && curUser == null) {
            curUser = (User)n;
            curUser.passwordChangeRequired = update.enabled;
         }

         // If the snapshot holds several ServerSettings nodes, the last one iterated is kept.
         if(n instanceof ServerSettings) {
            session.serverSettings = (ServerSettings)n;
         }
      }

      session.setCurrentUser(curUser);
      if(!session.cloneOnAdd) {
         // Mobile sessions skip registering the snapshot's tagged fields.
         TaggedFieldRegistry.loadFields(update.taggedFields);
      }

      // Snapshot keys are decimal strings; they are converted to Integer keys before loading.
      Map loadedNodes = toIntKeyMap(update.nodes);
      session.loadNodes(loadedNodes);
      List alerts = update.alerts;
      session.alertManager.reloadAlerts((Iterable)alerts);
      // The snapshot must contain a ServerSettings node, because its model is set here with no
      // null check.
      ServerSettings settings = session.serverSettings;
      settings.model = session;
      // The legacy store is built only after the nodes are loaded, since it receives the session.
      session.legacyStore = (new LegacyDbFactory()).createMetaStore(session);
      session.legacyStore.init();
      Iterator keys = update.segmentsByKey.keySet().iterator();

      while(keys.hasNext()) {
         String key = (String)keys.next();
         // Keys are device ids. An id with no node in the tree is logged and skipped.
         int id = Integer.valueOf(key);
         Device device = (Device)session.getNode(id);
         if(device == null) {
            session.logDebug("ooooops id " + id);
            continue;
         }

         List values = update.segmentsByKey.get(key);

         // Binds field i to value i, so the value list must be at least as long as the device's
         // monitored-field list.
         for(int i = 0; i != device.monitoredFields.size(); ++i) {
            ((DeviceProperty)values.get(i)).bind(device.monitoredFields.get(i), device);
         }

         device.monitoredValues = values;
         device.mapMonitoredValues();
         device.registerMonitoredProps();
      }

      TimeDivBridge index = session.legacyStore.getIndex();
      // Segments are stored only when the index is an EventStore.
      if(index instanceof EventStore) {
         ((EventStore)index).storeSegments(update.segments);
      }

      if(alerts != null) {
         Iterator alertIter = alerts.iterator();

         while(alertIter.hasNext()) {
            Alert alert = (Alert)alertIter.next();
            // Each alert bumps its device's alert count. Alerts for devices not in the tree are
            // ignored.
            Device device = (Device)session.getNode(alert.getDevId());
            if(device != null) {
               device.addAlert();
            }
         }
      }

      // The topology is refreshed first because initPermissions walks topologyRoot.
      session.refreshTopology();
      session.initPermissions();
      FileUploadController controller = session.uploadController;
      // The period is kept on the controller. For example, a period of 5 gives 5 * 1000 = 5000 for
      // the animation interval.
      controller.lastUpdatePeriod = controller.session.getCurrentUser().uiUpdatePeriod;
      // periodic UI updates at the user's configured period (seconds)
      Animator2.startAnimation(controller.refreshListener, 100000000000L, controller.lastUpdatePeriod * 1000);
      session.serverSettings.recalcStatistics();
      session.loggingIn = false;
      // A discover task started by this user in another session is adopted only when the user has
      // exactly one session. The selected id then becomes that task's session id, and later tasks
      // in the loop are compared against that new id.
      Iterator tasks = session.getRunningTasksGroup().collectNodesByClass(DiscoverTask.class).iterator();

      while(tasks.hasNext()) {
         DiscoverTask task = (DiscoverTask)tasks.next();
         if(task.getStarterSessionId() != session.selectedId
               && task.getStartedByUser().equals(session.getCurrentUser().name)
               && session.getCurrentUser().numSessions == 1) {
            session.setSelectedId(task.getStarterSessionId());
            if(task.isWaitingForAuthRequestReply()) {
               session.logDebug("Canceling abandoned task: " + task.getTaskName());
               session.assignTaskUser(task, session.currentUser);
            }
         }
      }

      // Creates the config cache bound to this session. If a cache already exists, it is returned
      // unchanged.
      ConfigCache.getInstance(session);
   }

   /**
    * Permissions are pushed down from the root starting at 0. If the root ends with no bits, it
    * gets monitor rights. Visibility is then rebuilt from the root, which has no parent.
    */
   public final void initPermissions() {
      this.applyPermissions(this.topologyRoot, 0);
      int permissions = this.topologyRoot.permissionBits;
      if(this.topologyRoot.permissionBits == 0) {
         this.topologyRoot.permissionBits = Role.MASK_MONITOR;
      }

      this.updateVisibility(this.topologyRoot, (Node)null);
   }

   /**
    * A node's own role permission replaces the inherited bits, and its children inherit the
    * result. For example, root with A, child with none, grandchild with B gives root A, child A,
    * grandchild and its subtree B.
    */
   private void applyPermissions(PlaceableNode root, int permissions) {
      User user = this.currentUser;
      Role role = user.role;
      BranchPermission permission = role.getPermission(root);
      if(permission != null) {
         permissions = permission.permissionBits;
      }

      root.permissionBits = permissions;
      Iterator i = root.getChildren().iterator();

      while(i.hasNext()) {
         PlaceableNode child = (PlaceableNode)i.next();
         this.applyPermissions(child, permissions);
      }
   }

   /**
    * Integer.parseInt throws NumberFormatException for any non-numeric key.
    */
   private static Map<Integer, Node> toIntKeyMap(Map<String, Node> source) {
      HashMap target = new HashMap(source.size());
      Iterator i = source.entrySet().iterator();

      while(i.hasNext()) {
         Map.Entry e = (Map.Entry)i.next();
         target.put(Integer.parseInt((String)e.getKey()), e.getValue());
      }

      return target;
   }

   /**
    * Hidden nodes are spliced out: their visible descendants are attached to the nearest visible
    * ancestor. For example, visible A, hidden child B, visible grandchild C puts C among A's
    * visible children. Nodes under a hidden root get a null parent and are attached nowhere.
    */
   private void updateVisibility(Node root, Node parent) {
      root.clearVisibleChildren();
      if(root.isVisible()) {
         if(parent != null) {
            parent.addVisibleChild(root);
         }

         Iterator i = root.getChildren().iterator();

         while(i.hasNext()) {
            Node child = (Node)i.next();
            this.updateVisibility(child, root);
         }
      } else {
         Iterator children = root.getChildren().iterator();

         while(children.hasNext()) {
            Node child1 = (Node)children.next();
            this.updateVisibility(child1, parent);
         }
      }

   }

   // the server answers by pinging its listeners
   public final void ping() {
      this.serverHandle.connect();
   }

   public final void restoreBackup(int backupId) {
      this.serverHandle.restoreBackup(backupId);
   }

   // charts scroll back no further than the login, where this session's data begins
   public final int getScrollOffset() {
      return this.loginTime;
   }

   @Override
   public final void logDebug(String s) {
      Loggers2.clientLog.debug(s);
   }

   @Override
   public final void logError(String s, Throwable e) {
      Loggers2.clientLog.error(s, e);
   }

   /**
    * Static so tasks can trace without going through a session instance.
    */
   public static void traceLog(String s) {
      Loggers2.clientLog.trace(s);
   }

}
