/*
 * Traffic counters for a device: monthly and daily receive and transmit deltas, plus the monthly
 * reset time and the last reboot time. They are written and read in binary under field ids 10 to
 * 16.
 */
package com.alvavia.ac.model.nodes;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializable;
import unnamed.BinarySerializer;

public class TrafficCounters implements BinarySerializable
{

	@Expose
	public int monthlyResetTime;
	@Expose
	public int lastRebootTime;
	@Expose
	public long rxMonthlyDelta;
	@Expose
	public long txMonthlyDelta;
	@Expose
	public long rxDailyDelta;
	@Expose
	public long txDailyDelta;
	@Expose
	public int reserved;

	@Override public void saveAsBinary(BinarySerializer s)
	{

		// The ids and their order must stay in step with loadFromBinary.
		s.writeInt(monthlyResetTime, 10);
		s.writeInt(lastRebootTime, 11);
		s.writeLong(rxMonthlyDelta, 12);
		s.writeLong(txMonthlyDelta, 13);
		s.writeLong(rxDailyDelta, 14);
		s.writeLong(txDailyDelta, 15);
		// The reserved value is written and read like every other field, so the stored layout
		// stays the same whatever it holds.
		s.writeInt(reserved, 16);
	}

	@Override public void loadFromBinary(BinarySerializer s)
	{
		monthlyResetTime = s.readInt(10);
		lastRebootTime = s.readInt(11);
		rxMonthlyDelta = s.readLong(12);
		txMonthlyDelta = s.readLong(13);
		rxDailyDelta = s.readLong(14);
		txDailyDelta = s.readLong(15);
		reserved = s.readInt(16);
	}
}
