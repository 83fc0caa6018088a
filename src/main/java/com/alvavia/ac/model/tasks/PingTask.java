/*
 * Runs a ping job over a list of devices, with one PgItem per device and one worker thread for
 * each. execute clears each item's statistics and gives it a fresh entry list, a Pinger and a
 * thread wrapping PingProcessWatcher. It then saves the task node, starts the threads and blocks
 * in waitForAllItemWorkersToFinish before dropping the raw entries. Result batches send each
 * PingEntry through itemsMap, keyed by device id, to PgItem.recordPing, which updates the summary
 * and appends a numbered entry. Settings and summaries go through tagged binary fields, while raw
 * entries travel separately through saveLogEntries and loadLogEntries; the static accessors give
 * helper classes the count, timeout, pending entries and item list.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractServerModel;
import unnamed.BinarySerializer;
import unnamed.NodeTree;
import unnamed.NodeVisitor;
import unnamed.PingAvgComparator;
import unnamed.PingCountComparator;
import unnamed.PingDeviceNameComparator;
import unnamed.PingLastValueComparator;
import unnamed.PingLostComparator;
import unnamed.PingMaxComparator;
import unnamed.PingMinComparator;
import unnamed.Pinger;
import unnamed.PingEntry;
import unnamed.PingFlushRunnable;
import unnamed.PingProcessWatcher;
import unnamed.PingResultBatch;
import unnamed.PingStopRunnable;
import unnamed.SubUnitFormatter;
import unnamed.TaskRecord;

public class PingTask extends TaskBase {

	@Expose public int pingCount = 60;
	@Expose private int packetSize;
	@Expose private int totalCurrMin;
	@Expose private int totalCurrMax;
	@Expose private int totalCurrAvg;
	@Expose private int timeout = 2;
	@Expose private List<PgItem> items = new ArrayList();
	/**
	 * It is volatile because execute sets and clears it while other classes read it through
	 * getNewEntries. It is neither exposed nor serialized, and it is non-null only while execute
	 * runs.
	 */
	private volatile List<PingEntry> newEntries;

	/**
	 * The value -1000, the unset marker, renders as empty text. Any other value is divided by 1000
	 * before the shared decimal format is applied and "ms" is added; for example 2500 is formatted
	 * as 2.5.
	 */
	public static final String formatTime(int value) {
		return value == -1000?"":SubUnitFormatter.decimalFormat.format((float)value / 1000.0F) + "ms";
	}

	@Override
	public void saveAsBinary(BinarySerializer s) {
		super.saveAsBinary(s);
		// Tags 40 to 46 follow the base class fields. loadFromBinary must read them with the same
		// tags, and here min, avg and max sit at 42, 43 and 44 in that order.
		s.writeInt(this.pingCount, 40);
		s.writeInt(this.packetSize, 41);
		s.writeInt(this.totalCurrMin, 42);
		s.writeInt(this.totalCurrAvg, 43);
		s.writeInt(this.totalCurrMax, 44);
		s.writeInt(this.timeout, 45);
		s.writeObject(this.items, 46);
	}

	@Override
	public void loadFromBinary(BinarySerializer s) {
		super.loadFromBinary(s);
		this.pingCount = s.readInt(40);
		this.packetSize = s.readInt(41);
		this.totalCurrMin = s.readInt(42);
		this.totalCurrAvg = s.readInt(43);
		this.totalCurrMax = s.readInt(44);
		this.timeout = s.readInt(45);
		this.items = (List)s.readObject(46, (Object)null);
	}

	@Override
	public void saveLogEntries(BinarySerializer s) {
		// Flattens every item's entries into one list under tag 1. Items whose entries are null,
		// as they are after execute finishes, contribute nothing.
		ArrayList allEntries = new ArrayList();
		Iterator iterator = this.items.iterator();

		while(iterator.hasNext()) {
			PgItem item = (PgItem)iterator.next();
			if(item.entries != null) {
				allEntries.addAll(item.entries);
			}
		}

		s.writeObject(allEntries, 1);
	}

	@Override
	public void loadLogEntries(BinarySerializer s) {
		// Rebuilds the per-item lists in three passes. First every item gets an empty list, then
		// each entry is routed by devId through itemsMap, dropping entries whose device has no
		// item, and finally the sequence numbers are rewritten.
		List entries = (List)s.readObject(1, (Object)null);
		Iterator iterator = this.items.iterator();

		while(iterator.hasNext()) {
			PgItem item = (PgItem)iterator.next();
			item.entries = new ArrayList();
		}

		iterator = entries.iterator();

		while(iterator.hasNext()) {
			PingEntry entry = (PingEntry)iterator.next();
			PgItem item = (PgItem)this.itemsMap.get(entry.devId);
			if(item != null) {
				item.entries.add(entry);
			}
		}

		// Sequence numbers restart at 1 for each item and follow the order in which the entries
		// were stored. For example, an item's three entries become 1, 2 and 3.
		iterator = this.items.iterator();

		while(iterator.hasNext()) {
			PgItem item = (PgItem)iterator.next();
			int counter = 1;
			Iterator entryIterator = item.entries.iterator();

			while(entryIterator.hasNext()) {
				PingEntry e = (PingEntry)entryIterator.next();
				e.sequence = counter++;
			}
		}

	}

	@Override
	public void applyTaskUpdate(TaskRecord record) {
		super.applyTaskUpdate(record);
		// The cast requires every update given to this task to be a PingResultBatch. Every entry's
		// devId must also have an item in itemsMap, because pi is used without a null check.
		Iterator iterator = ((PingResultBatch)record).entries.iterator();

		while(iterator.hasNext()) {
			PingEntry entry = (PingEntry)iterator.next();
			PgItem pi = (PgItem)this.itemsMap.get(entry.devId);
			pi.recordPing(entry.pingTime);
		}

	}

	@Override
	public void execute() {
		// The setup and start loops all walk this snapshot of the item list.
		ArrayList itemsCopy = new ArrayList(this.items);
		Iterator iterator = itemsCopy.iterator();

		while(iterator.hasNext()) {
			PgItem item = (PgItem)iterator.next();
			// Setting the summaries back to -1000 makes the first recordPing of this run seed min,
			// max and avg again, since recordPing tests currMax against -1000. sum is cleared as
			// well so the average restarts.
			item.currMin = -1000;
			item.currMax = -1000;
			item.currAvg = -1000;
			item.lastValue = -1000;
			item.numPinged = 0;
			item.numLost = 0;
			item.sum = 0;
		}

		// A fresh list for pending results is created before any worker thread exists.
		this.newEntries = new ArrayList();
		iterator = itemsCopy.iterator();

		while(iterator.hasNext()) {
			PgItem item = (PgItem)iterator.next();
			item.entries = new ArrayList();
			item.proc = new Pinger();
			item.workerThread = new Thread(new PingProcessWatcher(this, item));
			item.itemStatus = TaskItem.ITEM_PROCESSING;
		}

		// The node is saved with every item marked as processing and its statistics cleared before
		// any worker thread is started.
		this.model.saveNode((Node)this);
		iterator = itemsCopy.iterator();

		while(iterator.hasNext()) {
			PgItem item = (PgItem)iterator.next();
			item.workerThread.start();
		}

		// Blocks until the item workers end. It is passed the finish message with the item count,
		// the cancel message, a 1000L interval argument, and flush and stop runnables built on
		// this task.
		this.waitForAllItemWorkersToFinish(new TaskMessage("ping_finished_message", new Object[]{Integer.valueOf(this.items.size())}), new TaskMessage("ping_cancel_error", new Object[]{""}), 1000L, new PingFlushRunnable(this), new PingStopRunnable(this));
		// Once the wait returns, the per-item entry lists and the pending list are released. They
		// are non-null only during a run or after loadLogEntries.
		Iterator itemIterator = this.items.iterator();

		while(itemIterator.hasNext()) {
			PgItem item = (PgItem)itemIterator.next();
			item.entries = null;
		}

		this.newEntries = null;
	}

	@Override
	public TaskBase initTaskForNodes(List<Device> devices, AbstractServerModel model, boolean isDiscovery) {
		this.items = new ArrayList();
		Iterator iterator = devices.iterator();

		while(iterator.hasNext()) {
			Device device = (Device)iterator.next();
			PgItem item = new PgItem(device);
			this.items.add(item);
		}

		this.initItemsMap();
		this.reorderTaskItemsTopologically(model);
		return this;
	}

	@Override
	public List<? extends TaskItem> getItems() {
		return this.items;
	}

	@Override
	public String getShortName() {
		return "Ping";
	}

	@Override
	public String computeTaskName() {
		return "Ping " + this.getDevicesWord();
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("pinging_message", new Object[]{Integer.valueOf(this.items.size())});
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean canBeScheduled() {
		return true;
	}

	@Override
	public boolean canBeExecutedByAutomationRule() {
		return false;
	}

	public static int getPingCount(PingTask task) {
		return task.pingCount;
	}

	public static int getTimeout(PingTask task) {
		return task.timeout;
	}

	/**
	 * This is null whenever execute is not running.
	 */
	public static List getNewEntries(PingTask task) {
		return task.newEntries;
	}

	public static List getItemList(PingTask task) {
		return task.items;
	}

	/**
	 * Holds the ping summary for one device. Every timing field uses -1000 as the unset marker,
	 * which formatTime shows as blank.
	 */
	public static class PgItem extends TaskItem {

		@Expose public int currMin = -1000;
		@Expose public int currMax = -1000;
		@Expose public int currAvg = -1000;
		@Expose public int lastValue = -1000;
		@Expose public int numPinged;
		@Expose public int numLost;
		@Expose public int colorCode;
		@Expose public int time;
		/**
		 * This is the running total used to compute currAvg. It is neither exposed nor written to
		 * binary, and execute sets it back to 0.
		 */
		public int sum;
		public Pinger proc;
		/**
		 * It is exposed but left out of saveAsBinary, because binary copies of the entries go
		 * through the task's saveLogEntries.
		 */
		@Expose public List<PingEntry> entries;

		public PgItem() {
		}

		public PgItem(Device device) {
			this.device = device;
			this.devId = device.id;
		}

		@Override
		public final void copyStatusFrom(TaskItem i) {
			super.copyStatusFrom(i);
			PgItem pi = (PgItem)i;
			this.currMin = pi.currMin;
			this.currAvg = pi.currAvg;
			this.currMax = pi.currMax;
			this.lastValue = pi.lastValue;
			this.numPinged = pi.numPinged;
			this.numLost = pi.numLost;
		}

		@Override
		public Comparator createComparator(String column) {
			// Any column not matched here falls through to the base class comparator.
			return (column.equals("currAvg")?new PingAvgComparator(this):(column.equals("currMin")?new PingMinComparator(this):(column.equals("currMax")?new PingMaxComparator(this):(column.equals("lastValue")?new PingLastValueComparator(this):(column.equals("numLost")?new PingLostComparator(this):(column.equals("numPinged")?new PingCountComparator(this):(column.equals("deviceTag")?new PingDeviceNameComparator(this):super.createComparator(column))))))));
		}

		@Override
		public Object getProperty(String column) {
			// Numbers are returned raw, so the unset marker appears as -1000, while
			// getPropertyAsText formats them.
			return column.equals("deviceTag")?this.device.getNodeName():(column.equals("currMin")?Integer.valueOf(this.currMin):(column.equals("currMax")?Integer.valueOf(this.currMax):(column.equals("currAvg")?Integer.valueOf(this.currAvg):(column.equals("lastValue")?Integer.valueOf(this.lastValue):(column.equals("numPinged")?Integer.valueOf(this.numPinged):(column.equals("numLost")?Integer.valueOf(this.numLost):super.getProperty(column)))))));
		}

		@Override
		public String getPropertyAsText(String column) {
			return column.equals("deviceTag")?this.device.getNodeName():(column.equals("currMin")?PingTask.formatTime(this.currMin):(column.equals("currMax")?PingTask.formatTime(this.currMax):(column.equals("currAvg")?PingTask.formatTime(this.currAvg):(column.equals("lastValue")?PingTask.formatTime(this.lastValue):(column.equals("numPinged")?"" + this.numPinged:(column.equals("numLost")?"" + this.numLost:super.getPropertyAsText(column)))))));
		}

		@Override
		public String getPropertyIcon(String column) {
			return this.device.getPropertyIcon(column);
		}

		@Override
		public void saveAsBinary(BinarySerializer s) {
			super.saveAsBinary(s);
			s.writeInt(this.devId, 20);
			s.writeInt(this.currMin, 21);
			s.writeInt(this.currMax, 22);
			s.writeInt(this.currAvg, 23);
			s.writeInt(this.numPinged, 24);
			s.writeInt(this.lastValue, 25);
			s.writeInt(this.numLost, 26);
			s.writeInt(this.colorCode, 27);
			s.writeInt(this.time, 28);
		}

		@Override
		public void loadFromBinary(BinarySerializer s) {
			super.loadFromBinary(s);
			this.devId = s.readInt(20);
			this.currMin = s.readInt(21);
			this.currMax = s.readInt(22);
			this.currAvg = s.readInt(23);
			this.numPinged = s.readInt(24);
			this.lastValue = s.readInt(25);
			this.numLost = s.readInt(26);
			this.colorCode = s.readInt(27);
			// Tag 28 is read only when it is the next tag in the stream, so data without it leaves
			// time unchanged (0 for a new item).
			if(s.peekTagId() == 28) {
				this.time = s.readInt(28);
			}

		}

		@Override
		public final void onUpdate(NodeTree tree) {
			super.onUpdate(tree);
			// The device reference is looked up again from the tree by devId, because only devId
			// is serialized.
			this.device = (Device)tree.getNode(this.devId);
		}

		/**
		 * Updates the summary, then appends an entry whose sequence is its 1-based position in the
		 * list. For example, pings of 10 and 30 give min 10, max 30, sum 40 and avg 20, and the
		 * second entry gets sequence 2.
		 */
		public final PingEntry recordPing(int time) {
			this.sum += time;
			++this.numPinged;
			this.lastValue = time;
			// A currMax of -1000 means no sample has been taken yet this run, so the first time
			// seeds max, min and avg.
			if(this.currMax == -1000) {
				this.currMax = time;
				this.currMin = time;
				this.currAvg = time;
			} else {
				this.currMax = Math.max(this.currMax, time);
				this.currMin = Math.min(this.currMin, time);
				this.currAvg = this.sum / this.numPinged;
			}

			// The list is created on demand so that results can be recorded even when execute has
			// not prepared the item.
			if(this.entries == null) {
				this.entries = new ArrayList();
			}

			PingEntry entry = new PingEntry(this.devId, time);
			this.entries.add(entry);
			entry.sequence = this.entries.size();
			return entry;
		}
	}
}
