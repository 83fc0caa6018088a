/*
 * Abstract base for tasks that live as nodes in a server model tree. It holds each task's status,
 * result, scheduling and audit fields, writes and reads them in tagged binary form, and exposes
 * them as display properties, icons and sort comparators. Subclasses supply one item per target
 * device and execute(); the base gives that code reusable steps: acquireAllConnections (with
 * interactive credential prompts through requestAuthInfosInteractively), then
 * waitForDevicesToComeBack or waitForAllItemWorkersToFinish, which end in finishTask.
 * initializeExternalReferences must run before the item helpers, because it links each item to its
 * device, model and task and builds the device-id map. Cancellation travels through the volatile
 * cancelRequested flag, set by doCancel and polled by the waiting loops.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.Rule;
import com.alvavia.ac.model.nodes.UnplacedDevicesFolder;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.StationDiscoveryServer;
import unnamed.Clock;
import unnamed.BinarySerializer;
import unnamed.NodeTree;
import unnamed.DeviceConfigHelper;
import unnamed.TaskRecord;
import unnamed.DevicePropertyView;
import unnamed.DeviceRecord;
import unnamed.ControllerListener;
import unnamed.SshAuthenticationError;
import unnamed.DeviceError;
import unnamed.IntValue;
import unnamed.Loggers2;
import unnamed.AbstractServerModel;
import unnamed.NodeVisitor;
import unnamed.OpBatcher;
import unnamed.PlatformCatalog;
import unnamed.TaskRunner3;
import unnamed.PropertyGroup;
import unnamed.TextSource;
import unnamed.DeviceSnapshot;
import unnamed.ConnectProbeWorker;
import unnamed.ShortNameComparator;
import unnamed.TaskStartedByComparator;
import unnamed.RuleNameComparator;
import unnamed.DelayedCancelRunnable;
import unnamed.ItemStatusHandler;
import unnamed.TaskNameComparator;
import unnamed.ScheduledStartTimeComparator;
import unnamed.StartTimeComparator;
import unnamed.DurationComparator;
import unnamed.StatusComparator2;
import unnamed.ResultComparator;
import unnamed.DeviceListener2;
import unnamed.ResultListener;
import unnamed.HeartbeatServlet;
import unnamed.NodeUpdate2;
import unnamed.CommandRunner;
import unnamed.TimestampFormat;

/**
 * Subclasses provide the item list, short name, start message, scheduling checks and execute().
 * Most base helpers iterate getItems() and dereference each item's device, so both must be
 * non-null by the time they run.
 */
public abstract class TaskBase extends Node {

	protected static final boolean SIMULATE_DEBUG_FINISH = false;

	// -------------------------------------------------
	// Статусы задач
	// -------------------------------------------------
	public static final int STATUS_NEW = 0;
	/**
	 * STATUS_SCHEDULED enables the scheduling columns in getPropertyAsText. It is also one of the
	 * three states in which canBeRemoved allows removal.
	 */
	public static final int STATUS_SCHEDULED = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_PAUSED = 3;
	/**
	 * finishTask sets STATUS_FINISHED, and applyTaskUpdate can copy it in. Reaching it through
	 * applyTaskUpdate is the one transition that records finishTime.
	 */
	public static final int STATUS_FINISHED = 4;

	// -------------------------------------------------
	// Результаты завершения задач
	// -------------------------------------------------
	public static final int RESULT_NONE = 0;
	/**
	 * isFailedOrCanceled treats FAILURE and CANCELED as bad outcomes, and getPropertyIcon shows
	 * green only for SUCCESS and STOPPED.
	 */
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_SUCCESS_WITH_WARNINGS = 2;
	public static final int RESULT_CANCELED = 3;
	public static final int RESULT_STOPPED = 4;
	public static final int RESULT_FAILURE = 5;
	public static final int RESULT_DISABLED = 6;

	// -------------------------------------------------
	// Cause
	// -------------------------------------------------
	public static final int CAUSE_USER = 0;
	/**
	 * getCauseAsText renders these codes; for CAUSE_AUTOMATION_RULE it looks up the rule node by
	 * ruleId.
	 */
	public static final int CAUSE_SCHEDULE = 1;
	public static final int CAUSE_AUTOMATION_RULE = 2;

	/**
	 * Milliseconds, compared against System.currentTimeMillis in requestAuthInfosInteractively:
	 * 3,600,000 ms gives one hour to wait for a credentials reply.
	 */
	public static final int MAX_WAIT_TIME_FOR_AUTH_INFOS = 3600000;
	public static final long BENCHMARK_ENTRIES_UPDATE_INTERVAL = 1000L;
	/**
	 * Passed as the first argument of TaskRunner3.awaitTasks in waitForDevicesToComeBack.
	 */
	public static final int MAX_DEVICES_COME_BACK_WAIT_SEC = 220;
	public static final int THREAD_MAX_WAIT_TO_DIE = 5000;
	public static final int MIN_SIM_DEVICES_COME_BACK_WAIT = 2000;
	public static final int MAX_SIM_DEVICES_COME_BACK_WAIT = 10000;
	/**
	 * These values index SCHEDULING_TYPE_NAMES, so schedulingType must be 0 or 1 for the
	 * scheduled-type column to render without an index error.
	 */
	public static final int TYPE_SCHEDULE_ONCE = 0;
	public static final int TYPE_SCHEDULE_PERIODICALLY = 1;

	/**
	 * PERIOD_* values index both SCHEDULING_PERIOD_UNITS and PERIOD_MULTIPLIERS, so the three must
	 * stay aligned entry for entry.
	 */
	public static final int PERIOD_SECONDS = 0;
	public static final int PERIOD_MINUTES = 1;
	public static final int PERIOD_HOURS = 2;
	public static final int PERIOD_DAYS = 3;

	public static final String[] SCHEDULING_TYPE_NAMES = new String[] { "Once", "Periodically" };		
	public static final String[] SCHEDULING_PERIOD_UNITS = new String[] { "Second(s)", "Minute(s)", "Hour(s)", "Day()" };
	/**
	 * Seconds per unit. For example, a period of 2 with unit PERIOD_HOURS (index 2) gives 2 * 3600
	 * = 7200 seconds in getSchedulingPeriodInSeconds.
	 */
	public static final int[] PERIOD_MULTIPLIERS = new int[] { 1, 60, 3600, 86400 };

	/**
	 * Independent bits kept in the flags field. A template task that is also waiting for a
	 * credentials reply has flags 1 | 4 = 5.
	 */
	public static final int FLAG_IS_TEMPLATE = 1;
	public static final int FLAG_NOT_SHOWN_IN_FOLDER = 2;
	public static final int FLAG_WAITING_FOR_AUTH_REQUEST_REPLY = 4;
	
	/**
	 * Название задачи, заданное пользователем. Если не задано, отображается короткое имя задачи.
	 */
	@Expose
	public String taskName;
	/**
	 * Volatile so that threads other than the writer see the latest value set by finishTask,
	 * applyTaskUpdate or the setters.
	 */
	@Expose
	public volatile int status;
	@Expose
	public int result;
	/**
	 * Percent complete; finishTask sets it to 100.
	 */
	@Expose
	protected int progress;
	protected String message;		
	/**
	 * The property "message" returns this object's text, or null when it is unset.
	 */
	@Expose
	protected TextSource taskMessage;
	@Expose
	protected int cause;
	/**
	 * Rendered as text only while status is STATUS_SCHEDULED, and also appears in the "details"
	 * string.
	 */
	@Expose
	public int scheduledStartTime;
	@Expose
	public int scheduledEndTime;
	@Expose
	public int schedulingType;
	@Expose
	public int schedulingPeriod;
	@Expose
	public int schedulingPeriodUnit;
	@Expose
	public int lastSchedulingTime;
	/**
	 * Shown in the execCount text column only while the task is scheduled.
	 */
	@Expose
	public int execCount;
	/**
	 * getDuration subtracts this from finishTime, which finishTask takes from Clock.now().
	 */
	@Expose
	public int startTime;
	@Expose
	protected int finishTime;
	@Expose
	protected String scheduledByUser;
	@Expose
	public String startedByUser;
	/**
	 * Filled together with startedByUser by setStartedByUser. Tag 33 is optional on load, so data
	 * without it leaves this at 0.
	 */
	@Expose
	public int startedByUserId;
	@Expose
	public String canceledByUser;
	/**
	 * Node id of the triggering rule, resolved through the model by getCauseAsText when cause is
	 * CAUSE_AUTOMATION_RULE.
	 */
	@Expose
	protected int ruleId;
	@Expose
	public String ruleName;
	@Expose
	protected int uiToken;
	/**
	 * Cleared by finishTask while it holds taskLock.
	 */
	public volatile Thread executionThread;
	/**
	 * A positive value makes the task interactive (see isInteractive). It is also passed into
	 * every DeviceSnapshot that acquireAllConnections builds.
	 */
	@Expose
	protected int starterSessionId;
	/**
	 * doCancel sets it. The credentials wait, waitForAllItemWorkersToFinish and
	 * waitForDevicesToComeBack poll it, and the last of these resets it to false once it has
	 * handled the cancel.
	 */
	@Expose
	public volatile boolean cancelRequested;
	/**
	 * Maps devId to item and is built by initItemsMap. While it is null, getItemForDevice returns
	 * null.
	 */
	protected HashMap<Integer, TaskItem> itemsMap;
	/**
	 * Assigned by initializeExternalReferences and also by computeOrderedBatches; most helpers
	 * dereference it without a null check.
	 */
	public AbstractServerModel model;								
	@Expose
	protected int flags;	
	/**
	 * Monitor used by finishTask only. The synchronized counting methods lock this instance
	 * instead.
	 */
	protected final Object taskLock = new Object();
	// инициирующий клиент
	protected ControllerListener callingClient;	
	/**
	 * Called from probeIpsAndConnect when a device has run out of probe addresses without
	 * connecting; it may stay null.
	 */
	public volatile DeviceListener2 failToConnectLsn;
	/**
	 * Reply stored through setReceivedAuthInfos while requestAuthInfosInteractively polls it. Null
	 * means no reply yet, and volatile lets the polling thread see the write.
	 */
	protected volatile List<DevicePropertyView> receivedAuthInfos;	
	
	/**
	 * applyTaskUpdate notifies these in registration order; addTaskListener skips a listener that
	 * equals one already present.
	 */
	private List<ResultListener> listeners = new ArrayList<ResultListener>();

	/**
	 * Falls back to getShortName whenever taskName is blank by DeviceConfigHelper.isBlank, so a
	 * user-given name takes precedence.
	 */
	@Override
	public String getNodeName() {
		if (DeviceConfigHelper.isBlank(taskName)) {
			return getShortName();
		} else {
			return taskName;
		}
	}

	@Override
	public void setNodeName(String nodeName) {
		taskName = nodeName;		
	}	

	/**
	 * initTaskTemplate calls this with an empty device list and runNow false to set up a template.
	 */
	public abstract TaskBase initTaskForNodes(List<Device> selectedDevices, AbstractServerModel aModel, boolean runNow);
	
	public abstract List<? extends TaskItem> getItems();
				
	public abstract String getShortName();
	
	/**
	 * Looks up itemsMap, so it finds nothing until initItemsMap has run. If two items share a
	 * devId, the one added last is returned.
	 */
	public TaskItem getItemForDevice(int devId) {
		if (itemsMap != null) {
			return itemsMap.get(devId);
		}
		return null; 
	}
	
	/**
	 * Builds the device part of the generated task name.
	 */
	protected String getDevicesWord() {
		int targetsCnt = 0;
		List<? extends TaskItem> items = getItems();
		if (items != null) {
			targetsCnt = items.size();
		}
		// With exactly one item the device's own name is used, or "1 Device" when that item has no
		// device linked.
		if (targetsCnt == 1) {
			if (items.get(0).device != null) {
				return items.get(0).device.getNodeName();
			} else {
				return "1 Device";
			}
		}
		// Zero items, or a null list, yields "0 Devices".
		String devWord = Integer.toString(targetsCnt) + " Devices";		
		if (items != null) {
			Set<String> essids = new HashSet<String>();
			for (TaskItem ii : items) {
				if (ii.device != null) {
					if (ii.device.getEssid() != null) {
						essids.add(ii.device.getEssid());
					}
				}
			}
			// The ESSID is appended only when every item with a non-null ESSID reports the same
			// one. Three items on ESSID E give "3 Devices on E"; two distinct ESSIDs leave "3
			// Devices".
			if (essids.size() == 1) {
				devWord += " on " + essids.iterator().next();
			}						
		}		
		return devWord;
	}

	/**
	 * The result is the short name, a space, then getDevicesWord; short name S with one device D
	 * gives "S D".
	 */
	public String computeTaskName() {
		StringBuilder sb = new StringBuilder(getShortName());
		sb.append(" "); 
		sb.append(getDevicesWord());
		return sb.toString();
	}
	
	/**
	 * Rebuilds the map from scratch from getItems(). Items with duplicate devIds collapse to the
	 * one added last.
	 */
	protected void initItemsMap() {
		itemsMap = new HashMap<Integer, TaskItem>();
		for (TaskItem ii : getItems()) {
			itemsMap.put(ii.devId, ii);
		}		
	}

	/**
	 * Marks the task as a template and resets status and result before subclass initialization. No
	 * devices are attached and the task is not started.
	 */
	public void initTaskTemplate(AbstractServerModel aModel) {
		setIsTemplate(true);
		status = STATUS_NEW;
		result = RESULT_NONE;
		initTaskForNodes(new ArrayList<Device>(), aModel, false);
	}
	
	public void initTaskFromTemplate(AbstractServerModel aModel) {
		
	}

	
	public void saveLogEntries(BinarySerializer out) {
	}
	
	public void loadLogEntries(BinarySerializer in) {
	}

	
	/**
	 * Merges a status record received from elsewhere into this task, then notifies listeners with
	 * the same record.
	 */
	public void applyTaskUpdate(TaskRecord taskUpdate) {
		// finishTime, and canceledByUser on a cancel, are copied only on the transition into
		// FINISHED. A repeated finished update therefore does not move finishTime.
		if (taskUpdate.status == TaskBase.STATUS_FINISHED && status != TaskBase.STATUS_FINISHED) {
			if (taskUpdate.result == RESULT_CANCELED) {
				canceledByUser = taskUpdate.canceledByUser;
			}
			finishTime = taskUpdate.finishTime;
		}
		// Status, result and message are overwritten on every update, whatever the previous state.
		status = taskUpdate.status;
		result = taskUpdate.result;
		taskMessage = taskUpdate.taskMessage;	
		for (ResultListener ii : listeners) {
			ii.handleResult(taskUpdate);
		}
	}
	
	/**
	 * Matches by object identity, not devId, so it needs the same Device instance that
	 * initializeExternalReferences linked.
	 */
	public TaskItem findItemForDevice(Device aDev) {
		for (TaskItem ii : getItems()) {
			if (aDev == ii.device) {
				return ii;
			}
		}
		return null;
	}

	/**
	 * Reorders the items so that devices deeper in the topology come before their parents.
	 */
	public void reorderTaskItemsTopologically(AbstractServerModel model) {
		Map<Integer, TaskItem> devToItem = new HashMap<Integer, TaskItem>();
		for (TaskItem ii : getItems()) {
			devToItem.put(ii.devId, ii);
		}
		List<TaskItem> newOrder = new ArrayList<TaskItem>();
		// The post-order walk appends an item only after all items in its subtree.
		addItemsToplogically(model.getTopologyRoot(), newOrder, devToItem);
		// Items whose device is not reached from the topology root are appended afterwards, in
		// HashMap key order.
		for (Integer id : devToItem.keySet()) {
			TaskItem item = devToItem.get(id);
			if (!newOrder.contains(item)) {
				newOrder.add(item);
			}
		}
		// The cast and clear() require the subclass's getItems() to return the live, mutable list.
		@SuppressWarnings("unchecked")
		List<TaskItem> items = (List<TaskItem>) getItems();
		items.clear();
		items.addAll(newOrder);
	}

	
	
	public void collectTemplateFields(List<TemplateField> fieldsOut) {
		// Override in descendants
	}

	public void applyTemplateFields(List<TemplateField> fields) {
		// Override in descendants
	}

	public String validate() {
		// override in descendants
		return null;
	}

	public boolean autoStartsUponCreation() {
		return false;
	}

	/**
	 * Recurses into children before handling the node itself, and casts every child to
	 * PlaceableNode.
	 */
	private void addItemsToplogically(PlaceableNode network, List<TaskItem> newOrder, Map<Integer, TaskItem> devToItem) {
		for (Node ii : network.getChildren()) {
			addItemsToplogically((PlaceableNode) ii, newOrder, devToItem);
		}
		TaskItem item = devToItem.get(network.id);
		if (item != null) {
			newOrder.add(item);
		}
	}
	
	/**
	 * Relinks loaded items to live objects: each item gets its Device from the tree by devId, plus
	 * the model and this task, then onUpdate runs.
	 */
	@Override
	public void initializeExternalReferences(NodeTree nodeTree) {
		super.initializeExternalReferences(nodeTree);
		model = (AbstractServerModel) nodeTree;
		if (getItems() == null) {
			return;
		}
		// orderNo is 1-based and follows the current list order, so items of [a, b] get 1 and 2.
		int index = 1;
		for (TaskItem item : getItems()) {
			item.device = (Device) nodeTree.getNode(item.devId);
			item.model = (AbstractServerModel) nodeTree;
			item.task = this;
			item.orderNo = index++;
			item.onUpdate(nodeTree);
		}
		// The map is rebuilt only after linking, so lookups return fully linked items. The early
		// return above leaves itemsMap unchanged when there are no items.
		initItemsMap();
	}

	/**
	 * Tags 8 to 33 follow the superclass data. loadFromBinary reads them in the same order, so new
	 * fields must be appended with new tags at the end.
	 */
	@Override
	public void saveAsBinary(BinarySerializer out) {
		super.saveAsBinary(out);
		out.writeObject(taskMessage, 8);
		out.writeInt(flags, 9);
		out.writeString(taskName, 10);
		out.writeInt(status, 11);
		out.writeInt(progress, 12);
		out.writeInt(result, 13);
		out.writeInt(cause, 14);
		out.writeInt(scheduledStartTime, 15);
		out.writeInt(finishTime, 16);
		out.writeString(startedByUser, 17);
		out.writeString(canceledByUser, 18);
		out.writeInt(ruleId, 19);
		out.writeBoolean(cancelRequested, 20);
		out.writeInt(starterSessionId, 21);
		out.writeInt(uiToken, 22);
		out.writeString(message, 23);
		out.writeInt(startTime, 24);
		out.writeString(scheduledByUser, 25);
		out.writeString(ruleName, 26);		
		out.writeInt(lastSchedulingTime, 27);
		out.writeInt(scheduledEndTime, 28);
		out.writeInt(schedulingType, 29);
		out.writeInt(schedulingPeriod, 30);
		out.writeInt(schedulingPeriodUnit, 31);
		out.writeInt(execCount, 32);
		out.writeInt(startedByUserId, 33);
	}	

	@Override
	public void loadFromBinary(BinarySerializer in) {
		super.loadFromBinary(in);
		try {
			// Tag 8 is read only if it is the next tag, and any failure while reading it is
			// swallowed, leaving taskMessage unchanged.
			if (in.peekTagId() == 8) {			
				taskMessage = (TextSource) in.readObject(8, null);
			}
		} catch (Exception ignore) {
		}
		flags = in.readInt(9);
		taskName = in.readString(10);
		status = in.readInt(11);
		progress = in.readInt(12);
		result = in.readInt(13);
		cause = in.readInt(14);
		scheduledStartTime = in.readInt(15);
		finishTime = in.readInt(16);
		startedByUser = in.readString(17);
		canceledByUser = in.readString(18);
		ruleId = in.readInt(19);
		cancelRequested = in.readBoolean(20);
		starterSessionId = in.readInt(21);
		uiToken = in.readInt(22);
		message = in.readString(23);
		startTime = in.readInt(24);
		scheduledByUser = in.readString(25);
		ruleName = in.readString(26);		
		
		lastSchedulingTime = in.readInt(27);
		scheduledEndTime = in.readInt(28);
		schedulingType = in.readInt(29);
		schedulingPeriod = in.readInt(30);
		schedulingPeriodUnit = in.readInt(31);
		execCount = in.readInt(32);
		// Tag 33 is optional; when it is absent, startedByUserId keeps its current value.
		if (in.peekTagId() == 33) {
			startedByUserId = in.readInt(33);			
		}
	}

	/**
	 * An interrupt ends the sleep early, and Thread.interrupted() leaves the interrupt flag
	 * cleared, so polling loops keep running instead of seeing the interrupt.
	 */
	public void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ie) {
			Thread.interrupted();
		}		
	}
	
	/**
	 * Only scheduled, finished or template tasks may be removed; running, paused and new tasks may
	 * not.
	 */
	@Override
	public boolean canBeRemoved(NodeTree treeConfig) {
		if (!(isScheduled() || isFinished() || isTemplate())) {
			return false;
		}
		return true;
	}
	/**
	 * If the task is interactive, requests auth information from the UI and waits for the reply.
	 * Then marks ignored devices, and devices flagged in the reply, as skipped.
	 *
	 * @param toTryItems
	 * @param devices
	 * @param aTaskProgressTitle
	 * @param aCheckingMsg
	 * @param taskInitMessage
	 * @return
	 * false if canceled or timeout exceeded
	 */
	public boolean requestAuthInfosInteractively(List<? extends TaskItem> toTryItems, DeviceSnapshot devices, String aTaskProgressTitle, String aCheckingMsg, TaskMessage taskInitMessage) {
		// The prompt and wait happen only for interactive tasks; non-interactive callers go
		// straight to marking skipped items.
		if (isInteractive()) {
			int waitAuthCount = 0;
			// The prompt count is the number of unreachable devices if there are any, otherwise
			// all listed devices. For example, 0 unreachable and 4 listed gives 4.
			if (devices.unreachableDevices.size() != 0) {
				waitAuthCount = devices.unreachableDevices.size();
			} else {
				waitAuthCount = devices.devices.size();
			}
			updateTaskStatus(STATUS_RUNNING, new TaskMessage("auth_credentials_request_message", waitAuthCount));
			// Clears any earlier reply before firing the request, so a stale reply cannot end the
			// wait.
			receivedAuthInfos = null;
			devices.name = aTaskProgressTitle;
			devices.description = aCheckingMsg;
			// Fires the snapshot, now carrying the title and description, as a tree event.
			model.fireTreeEvent(devices);
			long startWaitMillis = System.currentTimeMillis();
			// The flag stays set for the whole wait and is cleared just after it, so
			// isWaitingForAuthRequestReply reports a pending prompt.
			setWaitingForAuthRequestReply(true);
			// Polls once per second until a reply arrives, a cancel is requested, or an hour has
			// passed since the wait began.
			while (receivedAuthInfos == null && !cancelRequested && System.currentTimeMillis() < startWaitMillis + MAX_WAIT_TIME_FOR_AUTH_INFOS) {
				sleep(1000);
			}
			setWaitingForAuthRequestReply(false);
			// A cancel finishes the task with the caller's message, and a timeout with an
			// auth-timeout message. Before that, an IntValue carrying the request token is fired.
			if (cancelRequested || System.currentTimeMillis() >= startWaitMillis + MAX_WAIT_TIME_FOR_AUTH_INFOS) {
				model.fireTreeEvent(new IntValue(devices.requestToken));
				finishTask(RESULT_CANCELED, cancelRequested ? taskInitMessage : new TaskMessage("discovery_auth_timeout_error"));
				return false;
			}
		}
		
		// Collects one update per item marked skipped, so the UI gets them in a single event.
		PropertyGroup markSkippeddItems = new PropertyGroup();
		Set<Integer> devIdSet = new HashSet<Integer>();
		// Devices whose reply entry has hidden set are treated as skipped by the user.
		if (isInteractive()) {
			for (DevicePropertyView dpv : receivedAuthInfos) {
				if (dpv.hidden) {
					devIdSet.add(dpv.record.id);
				}
			}
		}
		// Ignored or removed devices are marked paused with an ignored message before any
		// credentials check.
		for (TaskItem ii : toTryItems) {
			if (ii.device.isIgnoredOrRemoved()) {
				ii.itemMessage = new TaskMessage("device_ignored_message"); 
				ii.itemStatus = STATUS_PAUSED;
				markSkippeddItems.addChild(new NodeUpdate2(id, ii));					
				continue;
			}
			// In interactive mode only devices flagged hidden in the reply are marked skipped.
			// Without interaction this check does not apply, so every remaining item is marked
			// skipped.
			if (!devIdSet.contains(ii.devId) && isInteractive()) {
				continue;
			}
			ii.itemMessage = new TaskMessage("credentials_skipped_message");
			ii.itemStatus = STATUS_PAUSED;
			markSkippeddItems.addChild(new NodeUpdate2(id, ii));					
		}
		if (markSkippeddItems.hasChildren()) {
			model.fireTreeEvent(markSkippeddItems);
		}					
		// The reply is dropped after use, so the next prompt starts from null.
		receivedAuthInfos = null;
		return true;
	}

	/**
	 * Only builds the event; this task's own status and message fields are not changed.
	 */
	public NodeUpdate2 createTaskStatusUpdateEvent(int taskStatus, TaskMessage taskMessage) {
		NodeUpdate2 taskUpd = new NodeUpdate2();
		taskUpd.taskId = id;
		taskUpd.taskStatus = taskStatus;
		taskUpd.taskMessage = taskMessage;
		return taskUpd;
	}

	/**
	 * Works on every item of the task.
	 */
	public boolean acquireAllConnections(String taskName, String checkMsg, TaskMessage canceledMessage) {
		return acquireAllConnections(getItems(), taskName, checkMsg, canceledMessage);
	}
	
	protected TaskMessage formatConnectingToDevicesMessage(int count) {
		return new TaskMessage("connecting_to_devices_message", count);
	}
		
	/**
	 * Tries the device's probe IPs in turn until an SSH connection is established.
	 * @param toProbeItem
	 * @param successfullAddresses
	 * @param devices
	 */
	public void probeIpsAndConnect(TaskItem toProbeItem, Collection<TaskItem> successfullAddresses, DeviceSnapshot devices) {
		// Tries each entry of the device's ipsToProbe in turn, reusing the item's connection for
		// the first attempt. The list is consumed, so it must be non-null on entry.
		Device dev = toProbeItem.device;
		List<String> ips = dev.ipsToProbe;
		String originalIp = dev.getIp();
		boolean containsDirectHostIps = dev.isConnectsDirectly();
		int itemStatus = TaskItem.ITEM_WAITING;
		TaskMessage message = null;
		// An empty list skips the loop, leaving the item waiting with a null message.
		while (ips.size() != 0) {
			String curIp = ips.get(0);
			// The first character marks the mode: "d" followed by an address means a direct
			// connection, and any other prefix means not direct. The address is the rest of the
			// string.
			boolean direct = curIp.startsWith("d");
			dev.setConnectsDirectly(direct);
			dev.setIp(curIp.substring(1));
			try {
				toProbeItem.conn.connect();
				// A MAC mismatch is thrown as an ordinary error, so the next address is tried as
				// if the connection had failed.
				if (!HeartbeatServlet.verifyMacAddress(dev, toProbeItem.conn)) {
					throw new RuntimeException("mac doesn't match");
				}
				message = new TaskMessage("connected_via_ssh_message");
				successfullAddresses.add(toProbeItem);
				break;
			} catch (SshAuthenticationError sae) {
				DeviceRecord devRecord = model.getEntry(toProbeItem.devId);
				devices.unreachableDevices.add(devRecord);
				itemStatus = TaskItem.ITEM_WAITING;
				message = new TaskMessage(sae.getMessage());				
				toProbeItem.conn.close();
				break;
			} catch (Throwable ex) {
				toProbeItem.conn.close();
				ips.remove(0);					
				// If addresses remain, a fresh CommandRunner replaces the closed one and the next
				// address is tried.
				if (ips.size() != 0) {
					toProbeItem.conn = new CommandRunner(dev, model);
					continue;
				}
				// Once all addresses are used up, a DeviceError keeps its own message key and
				// arguments. Anything else becomes an internal error and is logged.
				if (ex instanceof DeviceError) {
					DeviceError devErr = (DeviceError) ex;
					message = new TaskMessage(ex.getMessage(), devErr.args);
				} else {
					message = new TaskMessage("internal_system_error");
					Loggers2.serverLog.error(message.getText(), ex);
				}
				itemStatus = TaskItem.ITEM_FAILED;
				if (failToConnectLsn != null) {
					failToConnectLsn.handleDevice(toProbeItem.device);
				}
				break;
			}
		}
		// clear the probe list
		dev.ipsToProbe = null;
		// The final status and message are applied after the loop in every case, including an
		// authentication failure.
		toProbeItem.itemStatus = itemStatus;
		toProbeItem.itemMessage = message;
		// If the address or the direct flag changed, an update forcing notification is fired so
		// the new values are stored. With no change, nothing is fired.
		if (itemStatus != TaskItem.ITEM_FAILED) {
			if (!originalIp.equals(dev.getIp()) || containsDirectHostIps != dev.isConnectsDirectly()) {
				NodeUpdate2 saveResponse = new NodeUpdate2(dev.id);
				saveResponse.ip = dev.getIp();													
				saveResponse.flags = dev.getFlags();
				saveResponse.forceNotify = true;					
				model.fireTreeEvent(saveResponse);
			}
		} else {
			// restore the original IP on failure
			dev.setIp(originalIp);
		}
	}
	
	/**
	 * Acquires connections for the given list of task items.
	 * 
	 * @param toProcess
	 * @param taskTitle
	 * @param progressText
	 * @param taskInitMessage
	 * @return false if canceled or timeout exceeded while requesting credentials
	 */		
	public boolean acquireAllConnections(final List<? extends TaskItem> toProcess, String taskTitle, String progressText, TaskMessage taskInitMessage) {
		// Opens a connection for every item that needs one, through repeated rounds, prompting for
		// credentials between rounds when the task is interactive. Returns false only if a
		// credentials prompt is canceled or times out.
		final DeviceSnapshot devices = new DeviceSnapshot(this.id, starterSessionId);
		// Stays true only if every item is simulated, which includes an empty list; in that case
		// nothing is connected.
		boolean everythingSimulated = true;
		boolean checkForDefaultCredentials = model.getServerSettings().hasDefaultMonitoringCredentials();
		List<TaskItem> toTryItems = new ArrayList<TaskItem>();
		for (TaskItem ii : toProcess) {
			if (!ii.device.hasSimParams()) {
				everythingSimulated = false;
				if (!ii.doesNotNeedConnection) {
					DeviceRecord devRecord = model.fetchEntry(ii.devId);
					// Only devices whose stored record is not usable are queued for a credentials
					// request or marked failed.
					if (!devRecord.isUsable()) {
						devices.devices.add(devRecord);
						toTryItems.add(ii);
					}
				}
			}
		}
		// все устройства симулированы
		if (everythingSimulated) {
			return true;
		}
		
		// Without an interactive session, devices missing usable credentials fail at once with a
		// missing-credentials message.
		if (!isInteractive() && toTryItems.size() != 0) {
			PropertyGroup markFailedItems = new PropertyGroup();			
				for (TaskItem ii : toTryItems) {
					ii.itemStatus = TaskItem.ITEM_FAILED;
					ii.itemMessage = new TaskMessage("missing_credentials_error");
					markFailedItems.addChild(new NodeUpdate2(id, ii));					
				}
				model.fireTreeEvent(markFailedItems);			
		}		
		// With interaction, the user is asked for credentials before any connection attempt.
		if (devices.devices.size() != 0 && isInteractive()) {
			if (!requestAuthInfosInteractively(toProcess, devices, taskTitle, progressText, taskInitMessage)) {				
				return false;
			}
		}

		// Every real, connection-needing item that has not failed is marked processing and gets a
		// CommandRunner if it has none yet.
		for (TaskItem ii : toProcess) {
			if (!ii.device.hasSimParams() && !ii.doesNotNeedConnection) {						
				if (!ii.isFailed()) {
					ii.itemStatus = TaskItem.ITEM_PROCESSING;
					if (ii.conn == null) {
						ii.conn = new CommandRunner(ii.device, model);
					}
				}
			}
		}
	
		// элементы, для которых был получен SSH доступ
		Collection<TaskItem> acquiredItems = Collections.synchronizedCollection(new HashSet<TaskItem>());	   	      
		// Each round connects the items not yet acquired. It stops when no item remains, when no
		// device ended unreachable, when the task is not interactive, or when a prompt fails.
		while (true) {
			// The batch and the retry snapshot are new each round, so only this round's
			// unreachable devices trigger another prompt.
			OpBatcher devReqBuilder = new OpBatcher(this);			
			DeviceSnapshot itemsToRetry = new DeviceSnapshot(this.id, starterSessionId);
			int connectionsCnt = 0;
			PropertyGroup devicePropUpdates = new PropertyGroup();
			for (TaskItem ii : toProcess) {
				if (!ii.device.hasSimParams() && !ii.doesNotNeedConnection && !ii.isFailed() && !acquiredItems.contains(ii)) {
					
					ii.itemMessage = new TaskMessage("establishing_ssh_connection_message");
					ii.itemStatus = TaskItem.ITEM_PROCESSING;
					connectionsCnt++;
					NodeUpdate2 taskItemUpdate = new NodeUpdate2(ii.devId, ii.getMessageText(), this.id, ii);
					devicePropUpdates.addChild(taskItemUpdate);
				}													
			}
			// Nothing left to connect: every eligible item is acquired or failed.
			if (connectionsCnt == 0) {
				// done
				break;
			}
			devicePropUpdates.addChild(createTaskStatusUpdateEvent(STATUS_RUNNING, formatConnectingToDevicesMessage(connectionsCnt)));
			model.fireTreeEvent(devicePropUpdates);
			// One worker per pending item is queued, each given the shared set of acquired items
			// and this round's retry snapshot. The set is a synchronized wrapper, so adds from the
			// workers are serialized.
			for (TaskItem caItem : toProcess) {
				if (!caItem.device.hasSimParams() && !caItem.doesNotNeedConnection && !caItem.isFailed() && !acquiredItems.contains(caItem)) {
					devReqBuilder.addOp(caItem.device, new ConnectProbeWorker(this, caItem, acquiredItems, itemsToRetry));
				}
			}	
			devReqBuilder.runAll();
			// Unreachable devices are retried only when interactive; otherwise the loop ends with
			// them still waiting.
			if (itemsToRetry.unreachableDevices.size() == 0 || !isInteractive()) {
				break;
			}
			
			
			// check for default monitoring credentials before acquiring them interactively  
			if (checkForDefaultCredentials) {
				// On the first retry round, the server's default monitoring credentials are stored
				// for each unreachable device, and the global SSH port is set if configured. The
				// round then repeats without a prompt.
				boolean globalSshPort = model.getServerSettings().hasGlobalSshPort();
				int globalSSHPort = model.getServerSettings().globalSSHPort;
				for (DeviceRecord ii : itemsToRetry.unreachableDevices) {
					ii.setUsername(model.getServerSettings().defaultMonitoringUsername);
					ii.setPassword(model.getServerSettings().defaultMonitoringPassword);
					ii.authFailed = false;
					model.storeEntry(ii);
					if (globalSshPort) {
						if (ii.device != null) {
							ii.device.setSshPort(globalSSHPort);
						}
					}
				}
				// Defaults are tried once; from the next round on, the user is prompted instead.
				checkForDefaultCredentials = false;
			} else {
				// Items that failed authentication stay waiting rather than failed, so after the
				// prompt they are retried in the next round.
				if (!requestAuthInfosInteractively(toProcess, itemsToRetry, taskTitle, progressText, taskInitMessage)) {
					return false;
				}
			}
			dbg("proceeding to acquire connections");
		}
		return true;
	}	
	
	/**
	 * Counts items whose isFinishedOrStopped holds.
	 */
	public int countFinishedItems() {
		int i = 0;
		for (TaskItem ii : getItems()) {
			if (ii.isFinishedOrStopped()) {
				i++;
			}
		}
		return i;
	}
	
	/**
	 * Closes and clears the connection of every non-simulated item, and calls model.activateItem
	 * for each of them even when no connection was open.
	 */
	public void releaseAllAcquiredConnections() {
		for (TaskItem ii : getItems()) {
			if (!ii.device.hasSimParams()) {
				if (ii.conn != null) {
					ii.conn.close();
					ii.conn = null;
				}
				model.activateItem(ii.devId);
			}
		}		
	}
	
	public abstract void execute();
	
	/**
	 * Records the cancel request, result, message and user, and saves the node. It then hands the
	 * rest to a DelayedCancelRunnable on a new thread, so the caller returns without waiting.
	 */
	public void doCancel(AbstractServerModel mm, String userName) {
		cancelRequested = true;
		canceledByUser = userName;			
		result = RESULT_CANCELED;
		taskMessage = new TaskMessage("canceling_message");
		mm.saveNode(this);
		new Thread(new DelayedCancelRunnable(this)).start();
	}
	
	/**
	 * These counting methods synchronize on the task instance, not on taskLock.
	 */
	protected synchronized boolean allItemsFinished() {
		for (TaskItem ii : getItems()) {
			if (!ii.isFinished()) {
				return false;
			}
		}
		return true;
	}	
	
	protected synchronized boolean hasFailedItems() {
		for (TaskItem ii : getItems()) {
			if (ii.isFailed()) {
				return true;
			}
		}
		return false;
	}
	
	protected synchronized int countFailedItems() {
		int failedCount = 0;
		for (TaskItem ii : getItems()) {
			if (ii.isFailed()) {
				failedCount++;
			}
		}
		return failedCount;
	}	

	/**
	 * Counts items that are finished or stopped, waiting, or processing.
	 */
	protected synchronized int countNotFailedOrWaitingItems() {
		int cnt = 0;
		for (TaskItem ii : getItems()) {
			if (ii.isFinishedOrStopped() || ii.isWaiting() || ii.isProcessing()) {
				cnt++;
			}
		}
		return cnt;
	}
	
	/**
	 * True as soon as one item is finished or stopped.
	 */
	public synchronized boolean hasSuccessfullItems() {
		for (TaskItem ii : getItems()) {
			if (ii.isFinishedOrStopped()) {
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * Under taskLock: clears the execution thread, marks the task finished now with progress 100,
	 * and fires one grouped event clearing the operation of every item device that has one.
	 */
	public void finishTask(int taskResult, TaskMessage taskMessage) {
		synchronized (taskLock) {
			executionThread = null;
			status = STATUS_FINISHED;
			finishTime = Clock.now();
			result = taskResult;
			progress = 100;
			this.taskMessage = taskMessage;
			PropertyGroup itemsState = new PropertyGroup();
			// clear the device's operation for all items that have one
			for (TaskItem ii : getItems()) {
				// Needs each item's device to be linked, since hasOperation is called on it.
				if (ii.device.hasOperation()) {
					NodeUpdate2 propChg = new NodeUpdate2(ii.devId);
					propChg.clearOperation = true;
					itemsState.addChild(propChg);
				}
			}
			if (itemsState.hasChildren()) {
				model.fireTreeEvent(itemsState);
			}
			// Moving the node into the finished-tasks group happens inside the lock, after the
			// state change.
			model.moveNode(this, model.getFinishedTasksGroup());
		}
	}		

	/**
	 * Persists the current fields without firing a status event.
	 */
	public void updateTaskStatus() {
		model.saveNode(this);
	}	
	
	/**
	 * Fires a status event without changing this task's fields or saving the node.
	 */
	public void updateTaskStatus(int newTaskStatus, TaskMessage taskMessage) {		
		NodeUpdate2 taskUpdate = new NodeUpdate2();
		taskUpdate.taskId = id;
		taskUpdate.taskStatus = newTaskStatus;
		taskUpdate.taskMessage = taskMessage;
		model.fireTreeEvent(taskUpdate);
	}		
	

	/**
	 * Updates status & message and saves the node
	 * @param newTaskStatus
	 * @param aProgress
	 * @param tMessage
	 */
	public void updateTaskStatus(int newTaskStatus, int aProgress, TaskMessage tMessage) {
		status = newTaskStatus;
		taskMessage = tMessage;
		model.saveNode(this);
	}

	/**
	 * Counts items that are waiting or processing. Three such items out of five give a message
	 * with count 3 and the given title.
	 */
	public final TaskMessage genWaitingTaskStatusMessage(String taskTitle) {
		int waitingCount = 0;
		for (TaskItem ii : getItems()) {
			if (ii.isWaiting() || ii.isProcessing()) {
				waitingCount++;
			}
		}
		return new TaskMessage("device_come_back_online_message", waitingCount, taskTitle); 
	}
	
	/**
	 * Same as the five-argument form, with no post-step.
	 */
	protected boolean waitForDevicesToComeBack(TaskMessage itemStartedMessage, String checkTitle, TaskMessage taskSuccessMessage, TaskMessage itemSuccessMessage) {
		return waitForDevicesToComeBack(itemStartedMessage, checkTitle, taskSuccessMessage, itemSuccessMessage, null); 
	}
	

	/**
	 * Splits the devices in toCreate into ordered batches so that a device comes after any child
	 * linked to it by an uplink. Each batch is listed children first. Also sets the model field.
	 */
	public List<List<Device>> computeOrderedBatches(AbstractServerModel aModel, Set<Device> toCreate, boolean rebootOnly) {		
		model = aModel;
		List<List<Device>> batches = new ArrayList<List<Device>>();
		Set<Device> processed = new HashSet<Device>();
		// Each pass gathers the devices that are now eligible. The loop ends when a pass gathers
		// nothing, which also leaves out devices that never become eligible.
		while (true) {
			Set<Device> batch = new HashSet<Device>();
			collectNextBatch(model.getTopologyRoot(), batch, processed, rebootOnly);
			if (batch.size() == 0) {
				break;
			}
			// Eligibility uses the whole topology. Only then is the batch narrowed to toCreate, so
			// devices outside the set still count as processed in later passes.
			batch.retainAll(toCreate);
			List<Device> selectedBatch = new ArrayList<Device>();
			collectDevicesTopologically(model.getTopologyRoot(), selectedBatch, batch);
			// A batch with none of the wanted devices is skipped, but the passes continue.
			if (selectedBatch.size() != 0) {
				batches.add(selectedBatch);					
			}
		}	
		return batches;
	}


	/**
	 * Children are visited before the node, so within a batch deeper devices come first.
	 */
	private void collectDevicesTopologically(PlaceableNode network, List<Device> out, Set<Device> batch) {
		for (PlaceableNode ii : network.getPlaceableChildren()) {
			collectDevicesTopologically(ii, out, batch);
		}
		if (network.isDevice()) {
			Device dev = (Device) network;
			if (batch.contains(dev)) {
				out.add(dev);
			}
		}	
	}	
	
	/**
	 * Adds an unprocessed device to this pass unless one of its unprocessed direct device children
	 * has the uplink flag on a non-air-gateway platform. Such a parent waits until a later pass.
	 */
	private void collectNextBatch(PlaceableNode nn, Set<Device> nextBatchDevices, Set<Device> processed, boolean rebootOnly) {				
		boolean expectToApplyInOrder = false;
		for (PlaceableNode ii : nn.getPlaceableChildren()) {
			// The child is tested before recursing into it, so a parent is held back even if that
			// child joins the same pass. Parent P with uplink child C: pass 1 takes C, pass 2
			// takes P.
			if (ii.isDevice() && !processed.contains(ii)) {
				Device child = (Device) ii;
				expectToApplyInOrder |= (ii.hasUplinkTypeFlag() && !PlatformCatalog.isAirGateway(child.getPlatform()));
			}
			collectNextBatch(ii, nextBatchDevices, processed, rebootOnly);
		}
		if (nn.isDevice()) {
			Device currentDevice = (Device) nn;
			if (!processed.contains(currentDevice)) {
				// Devices in the unplaced-devices folder are skipped unless rebootOnly is true.
				if (!(currentDevice.parent instanceof UnplacedDevicesFolder) || rebootOnly) {
					if (!expectToApplyInOrder) {
						nextBatchDevices.add((Device) nn);
						processed.add((Device) nn);
					}
				}
			}
		}
	}	

	/**
	 * Returns a new list of the items that are not terminal.
	 */
	protected List<TaskItem> getItemsToProcess() {
		List<TaskItem> itemsToProcess = new ArrayList<TaskItem>();
		for (TaskItem ii : getItems()) {
			if (!ii.isTerminal()) {
				itemsToProcess.add(ii);
			}
		}
		return itemsToProcess;
	}
	
	/**
	 * Waits for devices to come back online, then finishes the task as canceled, failed or
	 * successful. Returns false on cancel and on success, and true when the task ended failed.
	 */
	protected boolean waitForDevicesToComeBack(TaskMessage itemStartedMessage, String checkTitle, TaskMessage taskSuccessMessage, TaskMessage itemSuccessMessage, Runnable poststep) {
		
		List<? extends TaskItem> items = getItems();
		PropertyGroup devicePropsToUpdate = new PropertyGroup();
		// Every item not yet failed restarts at progress 0 with the start message. These updates
		// and the task status go out in one event.
		for (TaskItem ii : items) {
			if (!ii.isFailed()) {
				ii.itemMessage = itemStartedMessage;
				ii.progress = 0;
				ii.itemStatus = TaskItem.ITEM_PROCESSING;
				NodeUpdate2 uiUpdate = new NodeUpdate2(ii.devId, itemStartedMessage.getText(), this.id, ii);
				devicePropsToUpdate.addChild(uiUpdate);
			}
		}
		devicePropsToUpdate.addChild(createTaskStatusUpdateEvent(TaskBase.STATUS_RUNNING, genWaitingTaskStatusMessage(checkTitle)));				
		model.fireTreeEvent(devicePropsToUpdate);
		// wait for the devices to come back online
		
		List<TaskItem> itemsToProcess = getItemsToProcess();
		TaskRunner3 itemCheckBuillder = new TaskRunner3(itemsToProcess, model, this);
		// The deadline handed to the runner and to the heartbeat expectations below is Clock.now()
		// plus 5.
		int expectDeviceBackOnlineBefore = Clock.now() + 5;					
		itemCheckBuillder.awaitTasks(MAX_DEVICES_COME_BACK_WAIT_SEC, expectDeviceBackOnlineBefore, 
				new ItemStatusHandler(this, itemSuccessMessage, checkTitle));		
		Map<String, TaskItem> itemsToCheckWithDiscovery = new HashMap<String, TaskItem>();

		StationDiscoveryServer.listNetworkInterfaces();
		List<TaskItem> simulatedItems = new ArrayList<TaskItem>();
		// After the wait, simulated items get heartbeating suspended, and items checked via
		// discovery are collected by MAC. All other non-failed items get the heartbeat deadline.
		for (TaskItem ii : items) {
			if (ii.device.hasSimParams()) {
				ii.device.simParams.heartbeatingSuspended = true;
				simulatedItems.add(ii);		
				continue;
			} else if (!ii.isFailed() && ii.onlineCheckViaDiscovery) {
				itemsToCheckWithDiscovery.put(ii.device.getMac(), ii);					
			} else if (!ii.isFailed()) { 
				ii.device.setHeartbeatExpectedOn(expectDeviceBackOnlineBefore);
			}
		}

		dbg("comeback-online waiting finished...");
		// Errors from the post-step are printed and logged but do not stop the task from
		// finishing.
		if (poststep != null) {
			try {
				poststep.run();
			} catch (Throwable ex) {
				ex.printStackTrace();
				dbg("error executing post-comeback runner " + ex);
			}
		}
		// A cancel clears the flag, marks each unfinished item canceled with its device operation
		// cleared, and finishes the task as canceled.
		if (cancelRequested) {	
			cancelRequested = false;
			PropertyGroup items2 = new PropertyGroup();
			for (TaskItem ii : items) {
				if (!ii.isFinished()) {
					ii.itemStatus = TaskItem.ITEM_CANCELED;
					ii.itemMessage = new TaskMessage("canceled_by_user_message", "operation", "");
					NodeUpdate2 propChg = new NodeUpdate2(ii.devId, null, this.id, ii);
					propChg.clearOperation = true;
					items2.addChild(propChg);
				}
			}
			if (items2.hasChildren()) {
				model.fireTreeEvent(items2);
			}
			finishTask(TaskBase.RESULT_CANCELED, new TaskMessage("canceled_by_user_message", checkTitle, ""));	
			return false;
		}
		PropertyGroup items1 = new PropertyGroup();
		for (TaskItem ii : items) {
			// clear the device's operation for all items that have one
			if (ii.device.hasOperation()) {
				NodeUpdate2 propChg = new NodeUpdate2(ii.devId);
				propChg.clearOperation = true;
				items1.addChild(propChg);
			}
		}
		if (items1.hasChildren()) {
			model.fireTreeEvent(items1);
		}
		// Any failed item fails the task. The message differs when all failed, for example 3 of 3,
		// versus some, for example 1 of 3.
		int failedCount = countFailedItems();		
		if (failedCount != 0) {
			TaskMessage message = null;
			if (failedCount == items.size()) {
				message = new TaskMessage("all_devices_failed_error", checkTitle, failedCount);
			} else {
				message = new TaskMessage("some_devices_failed_error", failedCount, items.size(), checkTitle);
			}
			finishTask(TaskBase.RESULT_FAILURE, message);			
		} else {
			// With no failures, every item is marked finished with the success message before the
			// task finishes.
			for (TaskItem ii : items) {
				ii.itemStatus = TaskItem.ITEM_FINISHED;
				ii.itemMessage = itemSuccessMessage;
			}
			finishTask(TaskBase.RESULT_SUCCESS, taskSuccessMessage);
		}
		return isFailedOrCanceled();
		
	}	
	
	/**
	 * Polls every sleepTimeMillis until each item is terminal or a cancel is requested. Then it
	 * runs runOnceAfter and finishes the task as canceled or successful, never as failed.
	 */
	public void waitForAllItemWorkersToFinish(TaskMessage taskSuccessMessage, TaskMessage canceledMessage, long sleepTimeMillis,
			Runnable runOnce, Runnable runOnceAfter) {
		// Copies the item list, so the loop checks the items present at the start.
		List<TaskItem> devices = new ArrayList<TaskItem>(getItems());
		
		while (true) {
			try {
				Thread.sleep(sleepTimeMillis);
			} catch (Throwable ex) {
				// no-op
			}
			boolean done = true;
			for (TaskItem ii : devices) {
				if (!ii.isTerminal()) {	
					done = false;
					break;
				}
			}
			// A cancel stops the loop before runOnce, and runOnce also runs in the round that
			// finds all items done. Its errors are printed and logged.
			if (cancelRequested) {
				break;
			}
			if (runOnce != null) {
				try {
					runOnce.run();
				} catch (Throwable ex) {
					ex.printStackTrace();
					dbg("got ex " + ex);
				}
			}
			if (done) {
				break;
			}
		}
		if (runOnceAfter != null) {
			try {
				runOnceAfter.run();
			} catch (Throwable ex) {
				ex.printStackTrace();
				dbg("got ex " + ex);
			}
		}
		// The result depends only on cancelRequested, so failed items still end with
		// RESULT_SUCCESS here.
		finishTask(cancelRequested ? TaskBase.RESULT_CANCELED : TaskBase.RESULT_SUCCESS, 
					cancelRequested ? canceledMessage : taskSuccessMessage); 				
	}	
	
	
	/**
	 * Maps column names to values; unknown names go to the superclass.
	 */
	@Override
	public Object getProperty(String name) {
		if (name.equals("nodeName")) {
			return getNodeName();
		} else if (name.equals("shortName")) {
			return getShortName();
		} else if (name.equals("schedulingType")) {
			return schedulingType;
		} else if (name.equals("schedulingPeriod")) {
			return schedulingPeriod;
		} else if (name.equals("schedulingPeriodUnit")) {
			return schedulingPeriodUnit;
		} else if (name.equals("status")) {
			return status;
		} else if (name.equals("result")) {
			return getResultAsText();
		} else if (name.equals("message")) {
			if (taskMessage == null) {
				return null;
			}
			return taskMessage.getText();
		} else if (name.equals("scheduledTime")) {
			return scheduledStartTime;												 
		} else if (name.equals("scheduledEndTime")) {
			return scheduledEndTime;												 
		} else if (name.equals("startedTime")) {
			return startTime;												 			
		} else if (name.equals("duration")) {
			// A duration is reported only for finished tasks with a recorded finishTime; otherwise
			// the value is null.
			if (isFinished() && finishTime != 0) {
				return getDuration();
			} else {
				return null;																				
			}
		} else if (name.equals("startedByUser")) {
			return startedByUser;
		} else if (name.equals("scheduledByUser")) {
			return scheduledByUser;
		} else if (name.equals("canceledByUser")) {
			return canceledByUser;
		} else if (name.equals("cause")) {
			return cause;
		} else if (name.equals("triggeredRuleName")) {
			return ruleName;																				
		} else if (name.equals("details")) {
			return "Status: " + getStatusAsText() +
				   ", Result: " + getResultAsText() +
				   ", Message: " + (taskMessage != null ? taskMessage.getText() : "") +
				   ", Started: " + TimestampFormat.formatTimestampWith(startTime, "yyyy.MM.dd HH:mm:ss") +
				   ", Scheduled for: " + TimestampFormat.formatTimestampWith(scheduledStartTime, "yyyy.MM.dd HH:mm:ss");																		
		} else {
			return super.getProperty(name);
		}
	}

	/**
	 * Text forms of the columns. The scheduling columns render only when the task is scheduled or
	 * periodic, and are empty otherwise.
	 */
	@Override
	public String getPropertyAsText(String name) {
		if (name.equals("status")) {
			return getStatusAsText();
		} else if (name.equals("cause")) {
			return getCauseAsText();
		} else if (name.equals("startedTime")) {
			if (status == STATUS_SCHEDULED) {
				return "";
			}
			return Clock.format(startTime, Clock.DATE_TIME_FORMAT);
		} else if (name.equals("scheduledTime")) {
			if (status == STATUS_SCHEDULED) {
				return Clock.format(scheduledStartTime, Clock.DATE_TIME_FORMAT);
			}
			return "";
		} else if (name.equals("scheduledEndTime")) {
			if (schedulingType == TaskBase.TYPE_SCHEDULE_PERIODICALLY) {
				return Clock.format(scheduledEndTime, Clock.DATE_TIME_FORMAT);
			}
			return "";
		} else if (name.equals("schedulingType")) {
			if (status == STATUS_SCHEDULED) {
				// schedulingType indexes the names array directly, so values other than 0 or 1
				// raise an index error.
				return SCHEDULING_TYPE_NAMES[schedulingType];
			}
			return "";
		} else if (name.equals("schedulingPeriodUnit")) {
			if (schedulingType == TaskBase.TYPE_SCHEDULE_PERIODICALLY) {
				return SCHEDULING_PERIOD_UNITS[schedulingPeriodUnit];
			}
			return "";
		} else if (name.equals("execCount")) {
			if (status == STATUS_SCHEDULED) {
				return execCount + "";
			}
			return "";
		} else if (name.equals("schedulingPeriod")) {
			if (schedulingType == TaskBase.TYPE_SCHEDULE_PERIODICALLY) {
				// A period of 5 with unit index 1 renders as "5 Minute(s)".
				return schedulingPeriod + " " + SCHEDULING_PERIOD_UNITS[schedulingPeriodUnit];
			}
			return "";
		} else {
			return super.getPropertyAsText(name);
		}			
	}	
	
	/**
	 * Returns 0 until finishTime is set; startTime 1000 and finishTime 1060 give 60.
	 */
	public int getDuration() {
		if (finishTime == 0) {
			return 0;
		} else {
			return finishTime - startTime;
		}
		
	}

	@Override
	public String getGenericNodeName() {
		return getShortName();
	}
	
	/**
	 * Each sortable column gets its own comparator bound to this task; other names go to the
	 * superclass.
	 */
	@Override
	public Comparator createComparator(String propertyName) {
		if (propertyName.equals("nodeName")) {
			return new TaskNameComparator(this);
		} else if (propertyName.equals("scheduledTime")) {
			// scheduledStartTime
			return new ScheduledStartTimeComparator(this);
		} else if (propertyName.equals("startedTime")) {
			// startTime
			return new StartTimeComparator(this);
		} else if (propertyName.equals("duration")) {
			return new DurationComparator(this);
		} else if (propertyName.equals("status")) {
			return new StatusComparator2(this);
		} else if (propertyName.equals("result")) {
			return new ResultComparator(this);
		} else if (propertyName.equals("shortName")) {
			return new ShortNameComparator(this);
		} else if (propertyName.equals("startedByUser")) {
			return new TaskStartedByComparator(this);
		} else if (propertyName.equals("triggeredRuleName")) {
			return new RuleNameComparator(this);			
		} else {
			return super.createComparator(propertyName);
		}		
	}	

	/**
	 * The order of checks matters: running or paused is yellow, failed or canceled red, finished
	 * with SUCCESS or STOPPED green. Everything else, including success with warnings, is grey.
	 */
	@Override
	public String getPropertyIcon(String propertyName) {
		if (isRunningOrPaused()) {
			return "artwork/ubntnew_bulb_yellow.png";
		} else if (isFailedOrCanceled()) {
			return "artwork/ubntnew_bulb_red.png";
		} else if (status == STATUS_FINISHED && (result == RESULT_SUCCESS || result == RESULT_STOPPED)) {
			return "artwork/ubntnew_bulb_green.png";
		}
		return "artwork/ubntnew_bulb_grey.png";
	}	

	public String getTaskName() {
		return taskName;
	}
	
	public void setTaskName(String newName) {
		taskName = newName;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getRuleId() {
		return ruleId;
	}

	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}

	@Deprecated
	public String getMessage() {
		return message;
	}

	private String getStatusAsText() {
		switch (status) {
		case STATUS_NEW: return "New";
		case STATUS_SCHEDULED: return "Scheduled";
		case STATUS_RUNNING: return "Running";
		case STATUS_PAUSED: return "Paused";
		case STATUS_FINISHED: return "Finished";
		default: return "Unknown";
		}
	}
	
	/**
	 * A rule cause is resolved through the model by ruleId, so model must be set; a missing rule
	 * reads "no longer exists".
	 */
	public String getCauseAsText() {
		switch (cause) {
		case CAUSE_USER:
			return "User";
		case CAUSE_SCHEDULE:
			return "Scheduler";
		case CAUSE_AUTOMATION_RULE:
			Rule rule = (Rule) model.getNode(ruleId);
			return "Rule: " + (rule != null ? rule.getNodeName() : "no longer exists");
		default: return "Unknown";
		}
	}	

	/**
	 * RESULT_NONE renders as an empty string, and values outside the known codes as "Unknown".
	 */
	public String getResultAsText() {
		switch (result) {
		case RESULT_NONE: return "";
		case RESULT_SUCCESS: return "Success";
		case RESULT_SUCCESS_WITH_WARNINGS: return "Success with warnings";
		case RESULT_CANCELED: return "Canceled";
		case RESULT_STOPPED: return "Canceled";
		case RESULT_FAILURE: return "FAILED";
		case RESULT_DISABLED: return "Disabled";
		default: return "Unknown";
		}
	}
	
	/**
	 * Any occurrence of "${" anywhere in the value counts, for example "host-${id}".
	 */
	public boolean isTemplateField(String value) {
		if (value.indexOf("${") != -1) {
			// parameterized value
			return true;
		}
		return false;
	}	
	
	public abstract TaskMessage getStartMessage();
	
	/**
	 * Only a positive starter session id counts; 0 or a negative id means no one is there to
	 * answer prompts.
	 */
	public boolean isInteractive() {
		return starterSessionId > 0 ? true : false;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getScheduledTime() {
		return scheduledStartTime;
	}
		
	public void setScheduledStartTime(int scheduledStartTime) {
		this.scheduledStartTime = scheduledStartTime;
	}	

	public int getScheduledEndTime() {
		return scheduledEndTime;
	}	
	
	public int getExecCount() {
		return execCount;
	}

	public void setExecCount(int execCount) {
		this.execCount = execCount;
	}

	public void setScheduledEndTime(int scheduledEndTime) {
		this.scheduledEndTime = scheduledEndTime;
	}

	public int getSchedulingType() {
		return schedulingType;
	}

	public void setSchedulingType(int schedulingType) {
		this.schedulingType = schedulingType;
	}

	public int getSchedulingPeriod() {
		return schedulingPeriod;
	}

	public void setSchedulingPeriod(int schedulingPeriod) {
		this.schedulingPeriod = schedulingPeriod;
	}	
	
	public int getSchedulingPeriodUnit() {
		return schedulingPeriodUnit;
	}
	
	/**
	 * Indexes PERIOD_MULTIPLIERS by unit, so the unit must be between 0 and 3.
	 */
	public int getSchedulingPeriodInSeconds() {
		return schedulingPeriod * TaskBase.PERIOD_MULTIPLIERS[schedulingPeriodUnit];
	}	
	
	public void setSchedulingPeriodUnit(int schedulingPeriodUnit) {
		this.schedulingPeriodUnit = schedulingPeriodUnit;
	}
	
	public int getLastSchedulingTime() {
		return lastSchedulingTime;
	}
	
	public void setLastSchedulingTime(int lastSchedulingTime) {
		this.lastSchedulingTime = lastSchedulingTime;
	}	

	public int getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(int finishTime) {
		this.finishTime = finishTime;
	}

	public String getStartedByUser() {
		return startedByUser;
	}

	/**
	 * A null user leaves both the name and the id unchanged.
	 */
	public void setStartedByUser(User startedByUser) {
		if (startedByUser != null) {
			this.startedByUser = startedByUser.name;
			this.startedByUserId = startedByUser.id;
		}
	}

	public String getCanceledByUser() {
		return canceledByUser;
	}

	public void setCanceledByUser(String canceledByUser) {
		this.canceledByUser = canceledByUser;
	}

	public int getUiToken() {
		return uiToken;
	}

	public void setUiToken(int uiToken) {
		this.uiToken = uiToken;
	}
	
	public Thread getExecutionThread() {
		return executionThread;
	}

	public void setExecutionThread(Thread executionThread) {
		this.executionThread = executionThread;
	}
	
	public boolean isCancelRequested() {
		return cancelRequested;
	}

	public void setCancelRequested(boolean cancelRequested) {
		this.cancelRequested = cancelRequested;
	}
	
	public int getCause() {
		return cause;
	}
	
	public void setCause(int caus) {
		this.cause = caus;
	}		
	
	public int getStarterSessionId() {
		return starterSessionId;
	}

	public void setStarterSessionId(int starterSessionId) {
		this.starterSessionId = starterSessionId;
	}	
	
	public boolean isRunningOrPaused() {
		if (status == STATUS_RUNNING || status == STATUS_PAUSED) {
			return true;
		} 
		return false;
	} 

	/**
	 * return true during cancelating (while not finished)
	 */
	public boolean isCancelInProgress() {
		if (isFinished()) {
			return false;
		} 
		return isCancelRequested();
	}	
	
	public abstract boolean canBeScheduled();
	
	public abstract boolean canBeExecutedByAutomationRule();
	
	public boolean isScheduled() {
		if (status == STATUS_SCHEDULED) {
			return true;
		} 
		return false;
	} 	
	
	public boolean isDisabled() {
		if (result == RESULT_DISABLED) {
			return true;
		} 
		return false;
	}
	
	public boolean isPeriodic() {
		if (schedulingType == TaskBase.TYPE_SCHEDULE_PERIODICALLY) {
			return true;
		} 
		return false;
	}
	
	public boolean isFinished() {
		if (status == STATUS_FINISHED) {
			return true;
		}
		return false;
	}

	public boolean isFailedOrCanceled() {
		if (status == STATUS_FINISHED && (result == RESULT_FAILURE || result == RESULT_CANCELED)) {
			return true;
		}
		return false;
	}	
	
	public boolean isNew() {
		if (status == STATUS_NEW) {
			return true;
		}
		return false;
	}	

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
		
	public boolean isTemplate() {
		if ((flags & FLAG_IS_TEMPLATE) != 0) {
			return true;
		} 
		return false;
	}		

	/**
	 * Changes only the template bit. Clearing it from flags 5 leaves 4, so the waiting bit is
	 * kept.
	 */
	public void setIsTemplate(boolean isTemplate) {
		if (isTemplate) {
			this.flags |= FLAG_IS_TEMPLATE;
		} else {
			this.flags &= ~FLAG_IS_TEMPLATE;
		}
	}

	/**
	 * Same bit handling as setIsTemplate, for the waiting bit.
	 */
	public void setWaitingForAuthRequestReply(boolean waitingForAuthRequestReply) {
		if (waitingForAuthRequestReply) {
			this.flags |= FLAG_WAITING_FOR_AUTH_REQUEST_REPLY;
		} else {
			this.flags &= ~FLAG_WAITING_FOR_AUTH_REQUEST_REPLY;
		}
	}
	
	public boolean isWaitingForAuthRequestReply() {
		if ((flags & FLAG_WAITING_FOR_AUTH_REQUEST_REPLY) != 0) {
			return true;
		} 
		return false;
	}		
	
	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getScheduledByUser() {
		return scheduledByUser;
	}

	public void setScheduledByUser(String scheduledByUser) {
		this.scheduledByUser = scheduledByUser;
	}

	/**
	 * Setting a non-null list ends the polling wait in requestAuthInfosInteractively on its next
	 * check.
	 */
	public void setReceivedAuthInfos(List<DevicePropertyView> receivedAuthInfos) {
		this.receivedAuthInfos = receivedAuthInfos;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public ControllerListener getCallintClient() {
		return callingClient;
	}

	public void setCallingClient(ControllerListener callingClient) {
		this.callingClient = callingClient;
	}

	public AbstractServerModel getModel() {
		return model;
	}
	
	/**
	 * Log lines carry the concrete subclass name, so entries from different task types can be told
	 * apart.
	 */
	@Override
	public void dbg(String message) {
		Loggers2.tasksLog.debug("[Task: " + getClass().getSimpleName() + "] " + message);
	}
	
	@Override
	public void error(String message, Throwable ex) {
		Loggers2.tasksLog.error("[Task: " + getClass().getSimpleName() + "] " + message, ex);
	}	

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);		
	}

	public TextSource getTaskMessage() {
		return taskMessage;
	}

	public void setTaskMessage(TextSource taskMessage) {
		this.taskMessage = taskMessage;
	}
	
	/**
	 * Listeners are compared with contains, so a listener equal to one already registered is not
	 * added twice.
	 */
	public void addTaskListener(ResultListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	public void removeTaskListener(ResultListener listener) {
		listeners.remove(listener);
	}
}
