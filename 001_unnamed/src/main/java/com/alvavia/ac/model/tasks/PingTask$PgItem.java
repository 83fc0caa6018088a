package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.BinarySerializer;
import unnamed.NodeTree;
import unnamed.PingAvgComparator;
import unnamed.PingCountComparator;
import unnamed.PingDeviceNameComparator;
import unnamed.PingEntry;
import unnamed.PingLastValueComparator;
import unnamed.PingLostComparator;
import unnamed.PingMaxComparator;
import unnamed.PingMinComparator;
import unnamed.Pinger;

/**
 * One ping target; -1000 in the curr fields and lastValue means no sample yet.
 */
public class PingTask$PgItem extends TaskItem {

	@Expose public int currMin = -1000;
	@Expose public int currMax = -1000;
	@Expose public int currAvg = -1000;
	@Expose public int lastValue = -1000;
	@Expose public int numPinged;
	@Expose public int numLost;
	@Expose public int colorCode;
	@Expose public int time;
	public int sum;
	public Pinger proc;
	@Expose public List<PingEntry> entries;

	public PingTask$PgItem() {
	}

	public PingTask$PgItem(Device device) {
		this.device = device;
		this.devId = device.id;
	}

	@Override
	public final void copyStatusFrom(TaskItem i) {
		super.copyStatusFrom(i);
		PingTask$PgItem pi = (PingTask$PgItem)i;
		this.currMin = pi.currMin;
		this.currAvg = pi.currAvg;
		this.currMax = pi.currMax;
		this.lastValue = pi.lastValue;
		this.numPinged = pi.numPinged;
		this.numLost = pi.numLost;
	}

	@Override
	public Comparator createComparator(String column) {
		return (Comparator)(column.equals("currAvg")?new PingAvgComparator(this):(column.equals("currMin")?new PingMinComparator(this):(column.equals("currMax")?new PingMaxComparator(this):(column.equals("lastValue")?new PingLastValueComparator(this):(column.equals("numLost")?new PingLostComparator(this):(column.equals("numPinged")?new PingCountComparator(this):(column.equals("deviceTag")?new PingDeviceNameComparator(this):super.createComparator(column))))))));
	}

	@Override
	public Object getProperty(String column) {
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
		// Tag 28 is read only when present, so data stored without time still loads and time stays
		// 0.
		if(s.peekTagId() == 28) {
			this.time = s.readInt(28);
		}

	}

	@Override
	public final void onUpdate(NodeTree tree) {
		super.onUpdate(tree);
		// device is not serialized, only devId, so it is looked up again from the tree.
		this.device = (Device)tree.getNode(this.devId);
	}

	/**
	 * currAvg is integer division of the running sum, e.g. 10 and 15 give 12; sequence is the
	 * 1-based position in entries.
	 */
	public final PingEntry addPingResult(int time) {
		this.sum += time;
		++this.numPinged;
		this.lastValue = time;
		// currMax as the sentinel marks the first sample, which seeds min, max and avg.
		if(this.currMax == -1000) {
			this.currMax = time;
			this.currMin = time;
			this.currAvg = time;
		} else {
			this.currMax = Math.max(this.currMax, time);
			this.currMin = Math.min(this.currMin, time);
			this.currAvg = this.sum / this.numPinged;
		}

		if(this.entries == null) {
			this.entries = new ArrayList();
		}

		PingEntry entry = new PingEntry(this.devId, time);
		this.entries.add(entry);
		entry.sequence = this.entries.size();
		return entry;
	}
}
