/*
 * Serves metric series for one device over a time range from a size-bounded cache of decoded
 * segments that expire after an hour without access. getDataPoints aligns the range to segment
 * boundaries and makes one key per segment. It bulk-fetches those keys, with the loader reading
 * any misses from storage, then joins each selected field's samples across segments in time order
 * and adds null gap points where segments don't meet. After a successful read, the segment that
 * contains the current time is dropped, so the next request reloads it from storage.
 */
package com.alvavia.lib.rest.devices.statistics.cache;

import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.lib.rest.devices.TaggedFieldWrapper;
import com.alvavia.lib.rest.devices.statistics.model.MetricsData;
import com.alvavia.lib.rest.devices.statistics.model.StatisticsData;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jersey.repackaged.com.google.common.cache.CacheBuilder;
import jersey.repackaged.com.google.common.cache.LoadingCache;
import jersey.repackaged.com.google.common.collect.ImmutableMap;

import unnamed.AirControlServer;
import unnamed.Clock;
import unnamed.Loggers2;
import unnamed.ScaleInfo;
import unnamed.SharedUtils;

public class StatisticsDataReader
{
	//~ Static fields/initializers -------------------------------------------------------------------------------------

	private static final int MAX_CACHE_SIZE = 104960000;
	private static final int OBJECT_SIZE = 24;
	//~ Instance fields ------------------------------------------------------------------------------------------------

	private LoadingCache<Long, StatisticsCacheEntry> cache;
	private ScaleInfo scale;

	//~ Constructors ---------------------------------------------------------------------------------------------------

	/**
	 * Creates a new StatisticsDataReader object.
	 */
	public StatisticsDataReader(AirControlServer acServer, ScaleInfo scale, Collection<TaggedFieldWrapper> supportedFields)
	{
		this.scale = scale;

		CacheBuilder<Object, Object> builder = CacheBuilder.newBuilder();
		builder.expireAfterAccess(1, TimeUnit.HOURS);

		ServerSettings settings = acServer.getServerSettings();
		// The smaller heartbeat interval stands in for the sample spacing when the scale has no
		// subLength.
		int tt = Math.min(settings.heartbeatingIntervalAP, settings.heartbeatingIntervalSTA);
		int fieldCount = supportedFields.size();
		setMaxCacheSize(builder, fieldCount, tt);

		cache = builder.build(new StatisticsCacheLoader(acServer, scale, supportedFields));
	}

	//~ Methods --------------------------------------------------------------------------------------------------------

	public MetricsData[] getDataPoints(long from, long to, int deviceId, List<TaggedFieldWrapper> selectedFields)
	{
		int start = Clock.fromMillis(from);
		int end = Clock.fromMillis(to);
		int startIndex = scale.align(start);
		// Adds one segment so the segment holding `to` is included; with segmentLength 3600, from
		// aligned to 0 and to aligned to 7200, the keys are 0, 3600 and 7200.
		int endIndex = scale.align(end) + scale.segmentLength;

		// A range that runs backwards still yields one segment, starting at the aligned `from`.
		if (startIndex > endIndex)
		{
			endIndex = startIndex + scale.segmentLength;
		}

		// The insertion order keeps segments in time order for joining, and the set drops
		// duplicates.
		Collection<Long> keys = new LinkedHashSet<Long>();

		for (; startIndex < endIndex; startIndex += scale.segmentLength)
		{
			long key = SharedUtils.combineInts(deviceId, startIndex);
			keys.add(key);
		}

		// If anything below throws, the slots not yet filled stay null and the array is returned
		// anyway.
		MetricsData[] metrics = new MetricsData[selectedFields.size()];

		try
		{
			ImmutableMap<Long, StatisticsCacheEntry> cacheData = cache.getAll(keys);

			for (int i = 0; i < metrics.length; i++)
			{
				metrics[i] = getMetricData(to, keys, cacheData, selectedFields.get(i));
			}

			// Runs only after all metrics are built, so the current segment stays cached until the
			// end of this read.
			removeLatestSegmentFromCache(deviceId);
		}
		catch (Exception e)
		{
			Loggers2.serverLog.error("Failed to extract statistics data", e);
		}

		return metrics;
	}

	private void setMaxCacheSize(CacheBuilder<Object, Object> builder, int fieldCount, int tt)
	{
		// max entries = (max cache size / object size) / records per segment
		int eff = scale.subLength == 0 ? tt : scale.subLength;
		int tupleSizes = fieldCount * scale.segmentLength;
		int recordsPerSegment = tupleSizes / eff;
		// Example: 10 fields, segmentLength 3600 and eff 60 give 600 records per segment;
		// 104960000 / 24 = 4373333, and 4373333 / 600 = 7288 segments.
		int maxSegments = (MAX_CACHE_SIZE / OBJECT_SIZE) / recordsPerSegment;

		builder.maximumSize(maxSegments);
	}

	private void removeLatestSegmentFromCache(int deviceId)
	{
		int now = Clock.fromMillis(System.currentTimeMillis());

		// The key of the segment that contains the current time, built the same way as the request
		// keys.
		long lastSegment = SharedUtils.combineInts(deviceId, scale.align(now));

		cache.invalidate(lastSegment);
	}

	private MetricsData getMetricData(long toTime, Iterable<Long> keys, Map<Long, StatisticsCacheEntry> cacheData,
		TaggedFieldWrapper taggedFieldWrapper)
	{
		MetricsData metricResponse = new MetricsData();
		metricResponse.metric = taggedFieldWrapper.getMetricName();

		List<StatisticsData> values = metricResponse.data;

		for (Long key : keys)
		{
			StatisticsCacheEntry extract = cacheData.get(key);
			int fieldId = taggedFieldWrapper.getTaggedField().id;

			// The loader gives every requested key an entry, so extract is present for each key.
			StatisticsCacheEntry.FieldStatisticsData fieldStats = extract.getValues().get(fieldId);

			if (fieldStats != null)
			{
				// add data point to cover gap between segments
				addBreakingDataPoints(values, fieldStats);

				values.addAll(fieldStats.values);
			}
		}

		// The count includes the null gap points.
		metricResponse.count = values.size();
		metricResponse.from = toTime;

		return metricResponse;
	}

	private void addBreakingDataPoints(List<StatisticsData> metricValues, StatisticsCacheEntry.FieldStatisticsData fieldStats)
	{
		if ((metricValues.size() > 0) && (fieldStats.values.size() > 0))
		{
			StatisticsData lastElem = metricValues.get(metricValues.size() - 1);
			StatisticsData firstElem = fieldStats.values.get(0);

			// A gap exists when this segment's first sample comes later than the previous sample
			// plus the sampling interval.
			if (firstElem.timestamp > (lastElem.timestamp + fieldStats.samplingInterval))
			{
				// Timestamps are turned back into Clock units because the shared helper expects
				// them and rescales them to milliseconds.
				StatisticsCacheEntry.addBreakingDataPoints(Clock.fromMillis(lastElem.timestamp), Clock.fromMillis(firstElem.timestamp), metricValues);
			}
		}
	}

}
