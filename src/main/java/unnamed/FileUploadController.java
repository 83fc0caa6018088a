/*
 * Turns model and alert events for a client session into UI reactions, registering with the
 * MainController and the session's alert manager when constructed. Tree events open a credentials
 * dialog per snapshot, keyed by request token, close it again on a matching IntValue, or report a
 * failed task. Node events recompute permissions, hand newly added nodes to a pending visitor,
 * restart the clock-refresh timer when the current user's update period changes, and list devices
 * a finished upload-and-edit task left unchanged. Alert events keep per-device alert counts and
 * refresh the topology. It also builds the file upload progress dialog.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.ac.model.tasks.UploadAndEditTask;
import com.alvavia.ac.ui.dialogs.FileUploadProgressDialog;
import com.alvavia.lib.tree.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FileUploadController
extends ModelListenerAdapter implements AlertListener {
	private MainController appContext;
	public ClientSession session;
	/**
	 * Starts at -1 so the first current-user update restarts the timer unless its period is also
	 * -1.
	 */
	public int lastUpdatePeriod = -1;
	/**
	 * Task panels keyed by the number onTaskItemUpdated receives; a hit refreshes that panel's
	 * message.
	 */
	private Map<Integer, AbstractTaskPanel> itemViews = new HashMap<Integer, AbstractTaskPanel>();
	/**
	 * While true, snapshot events open no credentials dialog; volatile so a change from another
	 * thread is seen.
	 */
	public volatile boolean suspended;
	/**
	 * Created lazily on the first snapshot that opens a dialog; keys are request tokens.
	 */
	private HashMap<Integer, CredentialsDialog> runningDialogs;
	/**
	 * onNodeAdded hands the first added node of pendingNodeClass under pendingParentId to this
	 * visitor, then resets pendingParentId to 0; pendingNodeClass must be set whenever this is.
	 */
	public NodeVisitor2 pendingAddListener;
	public int pendingParentId;
	public Class pendingNodeClass;
	private FileUploadProgressDialog progressDialog;
	/**
	 * Calls Clock.update on each frame; onNodeUpdated restarts it at the user's update period.
	 */
	public AnimationListener refreshListener;

	/**
	 * Registration happens inside the constructor, so events can arrive as soon as it returns.
	 */
	public FileUploadController(ClientSession cc, MainController h) {
		this.refreshListener = new RefreshTimerListener(this);
	
		session = cc;
		appContext = h;
		h.setUploadController(this);
		session.alertManager.addListener(this);
	}

	public final FileUploadProgressDialog getProgressDialog() {
		return progressDialog;
	}
	/**
	 * Each call replaces the dialog returned by getProgressDialog; items are added one per file in
	 * order, numbered from 1.
	 */
	public final FileUploadProgressDialog.UploadItem[] showUploadProgress(File[] fileList, Widget ed) {
		
		progressDialog = new FileUploadProgressDialog();
		FileUploadProgressDialog.UploadItem[] uploadItems = new FileUploadProgressDialog.UploadItem[fileList.length];
		
		for (int i = 0; i < fileList.length; i++) {
			FileUploadProgressDialog k1 = progressDialog;
			String name = fileList[i].getName();
			FileUploadProgressDialog.UploadItem item = k1.new UploadItem(name, k1.items.size() + 1);
			k1.items.add(item);
			uploadItems[i] = item;
		}
		
		Size dh = new Size(700, 285);
		
		// the dialog grows by 25 for every file beyond the fourth, up to a height of 535
		int offset = 0;
		if (fileList.length > 4) {
			offset = (fileList.length - 4) * 25;
		}
		// Seven files give 285 + 75 = 360; fifteen give 560, clamped to 535.
		dh.height = Math.min(dh.height + offset, 535);
		
		progressDialog.showAt(ed, dh.width, dh.height);
		
		return uploadItems;
	}
	
	@Override
	public final void onTreeEvent(TreeListener lc) {
		// An IntValue closes the credentials dialog stored under that id, if one is stored.
		if (lc instanceof IntValue && runningDialogs != null && runningDialogs.size() > 0) {
			final int clientWrapperId = ((IntValue)lc).value;

			final CredentialsDialog tk1 = runningDialogs.get(clientWrapperId);
			if (tk1 != null) {
				tk1.close();
			}
			runningDialogs.remove(((IntValue)lc).value);
			return;
		} else if (lc instanceof DeviceSnapshot && !suspended) {
			final DeviceSnapshot snapshot2 = (DeviceSnapshot)lc;
			// Only snapshots for the currently selected session open a dialog; others are dropped
			// without a return value.
			if (snapshot2.sessionId == session.getSelectedId()) {
			final CredentialsDialog tk1 = new CredentialsDialog(snapshot2);
			tk1.applyEnabled(true);
			tk1.setMinSize(new Size(975, 400));
			tk1.applyNoMarginSkin();
			
			if (runningDialogs == null) {
				runningDialogs = new HashMap<Integer, CredentialsDialog>();
			}
			// The dialog is keyed by requestToken, which is the id a later IntValue event uses to
			// close it.
			runningDialogs.put(Integer.valueOf(((DeviceSnapshot)lc).requestToken), tk1);
			tk1.show(MainController.getInstance().getRootPanel());
		
			}
			return;
		}
		if (lc instanceof TaskRecord2) {
			Dialog.showErrorMessage("Task execution failed: " + ((TaskRecord2)lc).label, MainController.getInstance().getRootPanel());
		}
	}

	@Override
	public final void onNodeAdded(Node node, int n) {
		// A pending node's parent must be non-null here, since its id is compared.
		if (pendingAddListener != null && node.getParent().id == pendingParentId && pendingNodeClass.isInstance(node)) {
			pendingParentId = 0;
			pendingAddListener.visit(node);
		}
		if (!(node instanceof TaskBase) && node.id == appContext.getViewMode()) {
			appContext.revealNodes(Collections.singletonList(node));
		}
		// Every added node, task or not, goes to runPendingAction and triggers a permission
		// recalculation.
		appContext.runPendingAction(node);
		session.initPermissions();
	}
	@Override
	public final void onAlertsUpdated() {}
	@Override
	public final void onNodeUpdated(Node node) {
		if (node.isDevice()) {
			Device device = (Device)node;
			// Storing the new status first means later updates with the same status skip the
			// refresh.
			if (device.getLastSeenStatus() != device.status) {
				device.setLastSeenStatus(device.status);
				// the toolbar's device counts are recalculated on their next reads
				session.serverSettings.currentStatInvalidationRetry = 3;
				session.refreshTopology();
			}
			
		} else if (node instanceof User && node == session.getCurrentUser()) {
			User photoSyncProp;
			
			int uiUpdatePeriod = (photoSyncProp = session.getCurrentUser()).uiUpdatePeriod;
			if (lastUpdatePeriod != uiUpdatePeriod) {
				// restart the refresh timer with the user's update period (in seconds)
				Animator2.removeAnimation(refreshListener);
				// A period of 5 gives frames every 5000 ms.
				long l = uiUpdatePeriod * 1000;
				// A very long total duration keeps the animation running effectively indefinitely,
				// firing every l milliseconds.
				long l1 = 100000000000L;
				float f = 0.0F;
				Animator2.startAnimation(refreshListener, l1, l);
				
				lastUpdatePeriod = uiUpdatePeriod;
			}
		}
	}
	@Override
	public final void onNodeRemoved(int n) {
		session.initPermissions();
	}
	@Override
	public final void onNodeReparented(Node node, int n) {
		TaskBase taskBase;
		// Only finished upload-and-edit tasks started by this session list the devices that were not
		// updated, if any.
		if (node instanceof TaskBase && (taskBase = (TaskBase)node).isFinished() && node instanceof UploadAndEditTask && taskBase.getStarterSessionId() == session.getSelectedId()) {
			final List notUpdatedDevices = new ArrayList();
			for (TaskItem item : taskBase.getItems()) {
				if (item.itemStatus != TaskItem.ITEM_FINISHED) {
					final Device deviceById = session.getDeviceById(item.devId);
					notUpdatedDevices.add(deviceById.getNodeName());
				}
			}
			
			if (!notUpdatedDevices.isEmpty()) {
				// The list prints through its toString, e.g. "Configuration not updated on: [sw1,
				// sw2]".
				Dialog.showErrorMessage("Configuration not updated on: " + notUpdatedDevices, MainController.getInstance().getRootPanel());
			}
		}
		session.initPermissions();
	}
	@Override
	public final void onTaskItemUpdated(TaskItem taskItem, int n) {
		AbstractTaskPanel zb;
		if ((zb = itemViews.get(Integer.valueOf(n))) != null) {
			zb.refreshMessage();
		}
	}
	@Override
	public final void onAlertUpdated(PropertyAlert b) {}
	@Override
	public final void onAlertAdded(PropertyAlert b) {
		final int devId = b.getDevId();
		Device device;
		if ((device = session.getDeviceById(devId)) != null) {
			device.addAlert();
			session.refreshTopology();
		}
	}
	@Override
	public final void onAlertRemoved(PropertyAlert b) {
		final int devId = b.getDevId();
		Device device;
		if ((device = session.getDeviceById(devId)) != null) {
			// The count never drops below zero, and the has-alerts flag is cleared whenever it is
			// zero after a removal.
			if (device.alertsCount != 0) {
				device.alertsCount--;
			}
			if (device.alertsCount == 0) {
				device.setHasAlerts(false);
			}
			session.refreshTopology();
		}
	}
	@Override
	public final void onAlertsRemoved() {
	
	}
	
	@Override
	public final void onAlertsAdded() {
	
	}
}
