/*
 * Holds the parameters for simulating a device's metrics: a list of metric ranges, plus the
 * status, subscription id, monitored fields and monitored values recorded from before simulation.
 * withDefaultMetrics fills the ranges from the model. saveAsBinary and loadFromBinary move the
 * five exposed fields through tags 1 to 5 in matching order.
 */
package com.alvavia.ac.model.nodes;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import unnamed.BinarySerializable;
import unnamed.BinarySerializer;
import unnamed.AbstractServerModel;
import unnamed.DeviceMetaFields;
import unnamed.DeviceProperty;

public class SimParams implements BinarySerializable {
	
	@Expose
	public List<MetricRange> metrics;
	
	@Expose
	public int statusBeforeSim;
	
	@Expose
	public int subscriptionIdBeforeSim;
	
	/**
	 * Monitored fields before simulation. 
	 */
	@Expose
	public List<MonitoredField> monFieldsBeforeSim;
	
	/**
	 * Monitored values series before simulation. 
	 */
	@Expose
	public List<DeviceProperty> monValsBeforeSim;
	
	/**
	 * True if receiving monitored values and publishing 
	 * them to clients should be temporarily suspended.
	 */
	public volatile boolean heartbeatingSuspended;
	
	/**
	 * Replaces any existing metrics with seven ranges: six on interface ath0, plus untagged free
	 * memory. Tagged fields are fetched or created in the model. Bounds are throughput 1000 to
	 * 832000 (13*64*1000), rates 10M to 50M, latency 1M to 30M, signal -90 to -5 and free memory
	 * 5000 to 12000. Returns this for chaining.
	 */
	public final SimParams withDefaultMetrics(AbstractServerModel model) {
		
		final List<MetricRange> list = new ArrayList<MetricRange>();
		metrics = list;
		
		list.add(new MetricRange(model.getOrCreateTaggedField(DeviceMetaFields.txThroughput.kind, "ath0").id,
				1000, 13 * 64 * 1000));
		
		
		list.add(new MetricRange(model.getOrCreateTaggedField(DeviceMetaFields.rxThroughput.kind, "ath0").id,
				1000, 13 * 64 * 1000));
		
		list.add(new MetricRange(model.getOrCreateTaggedField(DeviceMetaFields.rxRate.kind, "ath0").id,
				10 * 1000 * 1000, 50 * 1000 * 1000));
		
		list.add(new MetricRange(model.getOrCreateTaggedField(DeviceMetaFields.txRate.kind, "ath0").id,
				10 * 1000 * 1000, 50 * 1000 * 1000));
		
		list.add(new MetricRange(model.getOrCreateTaggedField(DeviceMetaFields.wlanLatency.kind, "ath0").id,
				1000 * 1000, 30 * 1000 * 1000));
		
		list.add(new MetricRange(model.getOrCreateTaggedField(DeviceMetaFields.signal.kind, "ath0").id,
				-90, -5));

		list.add(new MetricRange(model.getOrCreateTaggedField(DeviceMetaFields.memFree.kind, "").id,
				5000, 12000));
		
		return this;
	}
	
	/**
	 * heartbeatingSuspended is not written, and loadFromBinary leaves it unchanged.
	 */
	@Override
	public void saveAsBinary(BinarySerializer target) {

		// loadFromBinary must read tags 1 to 5 in this same order; the subscription id comes last,
		// after the lists.
		target.writeObject(metrics, 1);
		target.writeInt(statusBeforeSim, 2);
		target.writeObject(monFieldsBeforeSim, 3);
		target.writeObject(monValsBeforeSim, 4);
		target.writeInt(subscriptionIdBeforeSim, 5);
	}
	
	@Override
	public void loadFromBinary(BinarySerializer source) {

		metrics = source.readObject(1, null);
		statusBeforeSim = source.readInt(2);
		monFieldsBeforeSim = source.readObject(3, null);
		monValsBeforeSim = source.readObject(4, null);
		subscriptionIdBeforeSim = source.readInt(5);
	}
}
