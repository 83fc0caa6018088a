/*
 * Bulk-loads StatisticsCacheEntry values for the repackaged Guava cache. Each key packs a device
 * id into its low int and an aligned segment start into its high int. loadAll turns the keys into
 * one storage request, decodes the returned groups from the primary store, builds one entry per
 * group, and gives any requested key with no data an empty entry.
 */
package com.alvavia.lib.rest.devices.statistics.cache;

import com.alvavia.lib.rest.devices.TaggedFieldWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jersey.repackaged.com.google.common.cache.CacheLoader;

import unnamed.AirControlServer;
import unnamed.ByteBuffer2;
import unnamed.ScaleInfo;
import unnamed.SharedUtils;
import unnamed.StorageBackend;
import unnamed.TimedChannelGroup;

public class StatisticsCacheLoader extends CacheLoader<Long, StatisticsCacheEntry>
{
	//~ Instance fields ------------------------------------------------------------------------------------------------

	private AirControlServer acServer;
	private ScaleInfo scale;
	private Collection<TaggedFieldWrapper> supportedFields;

	//~ Constructors ---------------------------------------------------------------------------------------------------

	/**
	 * Creates a new StatisticsCacheLoader object.
	 */
	public StatisticsCacheLoader(AirControlServer acServer, ScaleInfo scale, Collection<TaggedFieldWrapper> supportedFields)
	{
		super();
		this.acServer = acServer;
		this.scale = scale;

		// Copied into an ArrayList so later changes to the caller's collection don't reach the
		// loader.
		this.supportedFields = new ArrayList<TaggedFieldWrapper>(supportedFields);
	}

	//~ Methods --------------------------------------------------------------------------------------------------------

	@Override
	public StatisticsCacheEntry load(Long key)
	{ return null; }

	public Map<Long, StatisticsCacheEntry> loadAll(Iterable<? extends Long> keys)
	{
		List<TimedChannelGroup> duh = getSimpleDeviceStatsSegments(keys);

		Map<Long, StatisticsCacheEntry> structTest = new HashMap<Long, StatisticsCacheEntry>();

		for (TimedChannelGroup oneTime : duh)
		{
			StatisticsCacheEntry blah = new StatisticsCacheEntry();
			blah.loadData(oneTime, this.supportedFields);
			// The group's lastValue and sortIndex rebuild the key; only keys that match a
			// requested one are found by the reader.
			structTest.put(SharedUtils.combineInts(oneTime.lastValue, oneTime.sortIndex), blah);
		}

		// Guava's getAll rejects a bulk load that leaves a requested key without a value, so any
		// missing segment gets an empty entry.
		for (Long key : keys)
		{
			if (!structTest.containsKey(key))
			{
				structTest.put(key, new StatisticsCacheEntry());
			}
		}

		return structTest;
	}

	private List<TimedChannelGroup> getSimpleDeviceStatsSegments(Iterable<? extends Long> keys)
	{
		ByteBuffer2 byteBuf = new ByteBuffer2();

		for (Long lo : keys)
		{
			int serverId = SharedUtils.lowInt(lo);
			int scid = SharedUtils.highInt(lo);
			// The storage index pairs the scale id with the segment start taken from the key.
			long index = SharedUtils.combineInts(scale.scaleId, scid);
			// Each request record is a 4-byte id followed by an 8-byte index, 12 bytes per key.
			byteBuf.writeInt(serverId);
			byteBuf.writeLong(index);
		}

		byte[] act = byteBuf.toByteArray();
		StorageBackend backend = acServer.storage.getPrimaryStore();
		List<TimedChannelGroup> duh = backend.decode(act, false);
		// Groups are sorted by their own ordering before entries are built.
		Collections.sort(duh);
		return duh;
	}

}
