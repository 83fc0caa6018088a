/*
 * Decodes the stored statistics of one segment group into per-field lists of timestamped samples.
 * loadData walks each supported field, takes that field's packed byte stream from the
 * TimedChannelGroup, and splits it into segments. Each segment header gives its length, start time
 * and sampling interval, and samples are spaced by that interval. A pair of null points marks any
 * gap between non-contiguous segments. StatisticsDataReader reads the resulting map by field id
 * and reuses addBreakingDataPoints to join cache entries.
 */
package com.alvavia.lib.rest.devices.statistics.cache;

import com.alvavia.ac.statstracker.TaggedField;
import com.alvavia.lib.rest.devices.TaggedFieldWrapper;
import com.alvavia.lib.rest.devices.statistics.model.StatisticsData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ByteBuffer2;
import unnamed.Clock;
import unnamed.FieldStats;
import unnamed.TimedChannelGroup;

class StatisticsCacheEntry
{
	//~ Instance fields ------------------------------------------------------------------------------------------------

	private Map<Integer, FieldStatisticsData> values = new HashMap<Integer, FieldStatisticsData>();
	
	//~ Constructors ---------------------------------------------------------------------------------------------------

	/**
	 * Creates a new StatisticsCacheEntry object.
	 */
	StatisticsCacheEntry()
	{
		super();
	}

	//~ Methods --------------------------------------------------------------------------------------------------------

	void loadData(TimedChannelGroup serverStats, Iterable<TaggedFieldWrapper> supportedFields)
	{
		for (TaggedFieldWrapper fieldWrapper : supportedFields)
		{
			TaggedField tf = fieldWrapper.getTaggedField();
			FieldStatisticsData stats = new FieldStatisticsData();
			// The entry is stored before anything is read, so a field missing from serverStats
			// still maps to an empty FieldStatisticsData.
			values.put(tf.id, stats);
			FieldStats field;

			if ((field = serverStats.getField(tf.id)) != null)
			{
				// The field's buffer is read while holding its monitor, so it is not read while
				// another thread holds that lock.
				synchronized (field)
				{
					ByteBuffer2 reader = field.getReader();
					// Starting at Integer.MAX_VALUE (compared in long arithmetic, so it cannot
					// overflow) makes the first segment count as contiguous, so no gap points come
					// before it.
					long prevTsWarp = Integer.MAX_VALUE;

					for (; reader.position < reader.limit;)
					{
						int length = field.field.sizeBytes;

						// segment header: length, start timestamp, sampling interval
						int segmentStartPos = reader.position;
						// Header layout is 2 + 4 + 2 = 8 bytes, and segmentLength covers the
						// header too.
						int segmentLength = reader.readUnsignedShort();
						int segmentStartTs = reader.readInt();
						// Overwritten for every segment, so the field keeps the interval of the
						// last segment read.
						stats.samplingInterval = reader.readUnsignedShort();

						int position = reader.position;
						int segmentEndPos = segmentStartPos + segmentLength;
						// Example: with segmentLength 28 and 4-byte samples, (28 - 8) / 4 = 5
						// samples.
						int numberOfDataElements = ((segmentEndPos - position) / length);
						int ts = segmentStartTs;
						// The segment is non-contiguous when it starts more than one interval
						// after the previous sample.
						boolean advance = segmentStartTs <= (prevTsWarp + stats.samplingInterval);

						for (int i = 0; i != numberOfDataElements; i++)
						{
							// mark a gap before the first point of a non-contiguous segment
							if (!advance)
							{
								addBreakingDataPoints((int) prevTsWarp, segmentStartTs, stats.values);
								advance = true;
							}

							int val = reader.readWord(length);

							if (tf.units.isSigned)
							{
								// Sign-extends a narrow word; with a 2-byte sample, shifting by 16
								// turns 0xFFFF into -1.
								val = (val << (32 - (8 * length))) >> (32 - (8 * length));
							}

							addDataPoint(fieldWrapper.convertValue(val), ts, stats.values);
							prevTsWarp = ts;
							ts += stats.samplingInterval;
						}

						// Jumps to the declared end, so trailing bytes too short to hold a sample
						// are skipped.
						reader.position = segmentEndPos;
					}
				}
			}
		}
	}

	public Map<Integer, FieldStatisticsData> getValues()
	{ return values; }

	/**
	 * Adds a null point at the previous timestamp (skipped when it is not positive) and another at
	 * the new start, so the series breaks at the gap.
	 */
	static void addBreakingDataPoints(int prevTsWarp, int segmentStartTs, Collection<StatisticsData> dataPoints)
	{
		if (prevTsWarp > 0)
		{
			addDataPoint(null, prevTsWarp, dataPoints);
		}

		addDataPoint(null, segmentStartTs, dataPoints);
	}

	private static void addDataPoint(Float val, int ts, Collection<StatisticsData> dataPoints)
	{
		StatisticsData dp = new StatisticsData();
		// Clock units are converted to Unix seconds and then to milliseconds.
		dp.timestamp = Clock.toUnixSeconds(ts) * 1000L;
		dp.value = val;
		dataPoints.add(dp);
	}

	/**
	 * Samples of one field in time order, with the segment's sampling interval in seconds.
	 */
	static class FieldStatisticsData
	{
		/**
		 * Only the last segment's interval is kept, as loadData overwrites it for each segment.
		 */
		int samplingInterval;
		List<StatisticsData> values = new ArrayList<StatisticsData>();
	}

}
