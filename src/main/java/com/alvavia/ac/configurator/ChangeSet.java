/*
 * Holds a named set of configuration changes: device ids, pairs that were updated, added and
 * removed, a crc and a map of original values. The set is stored both through Gson-exposed fields
 * and through a tag-numbered binary format. getProperty derives a name, a device count and a
 * change count for generic property lookup.
 */
package com.alvavia.ac.configurator;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BinarySerializable;
import unnamed.BinarySerializer;
import unnamed.LVPairLabelComparator;
import unnamed.Loggers2;
import unnamed.DefaultPropertyAccess;

public class ChangeSet extends DefaultPropertyAccess implements BinarySerializable
{
	@Expose
	public String name;

	@Expose
	public List<Integer> devs = new ArrayList<>();

	@Expose
	public List<LVPair> updated = new ArrayList<>();

	@Expose
	public List<LVPair> added = new ArrayList<>();

	@Expose
	public List<LVPair> removed = new ArrayList<>();

	@Expose
	public int crc;

	@Expose
	public Map<String, String> origValues = new HashMap<>();

	@Override
	public void saveAsBinary(BinarySerializer serializer)
	{
		serializer.writeString(name, 1);
		serializer.writeObject(devs, 2);
		serializer.writeObject(updated, 3);
		serializer.writeObject(added, 4);
		serializer.writeObject(removed, 5);
		serializer.writeInt(crc, 6);
		serializer.writeObject(origValues, 7);
	}

	/**
	 * Each field is read back under the same tag number that saveAsBinary wrote it with.
	 */
	@Override
	public void loadFromBinary(BinarySerializer serializer)
	{
		name = serializer.readString(1);
		devs = (List<Integer>) serializer.readObject(2, null);
		updated = (List<LVPair>) serializer.readObject(3, null);
		added = (List<LVPair>) serializer.readObject(4, null);
		removed = (List<LVPair>) serializer.readObject(5, null);
		crc = serializer.readInt(6);
		origValues = (Map<String, String>) serializer.readObject(7, null);
	}

	@Override
	public Object getProperty(String propertyName)
	{
		if (propertyName.equals("name")) {
			return name;
		} else if (propertyName.equals("devicesCount")) {
			return devs.size();
		} else if (propertyName.equals("changesCount")) {
			// Sums all three lists: for example, 2 updated, 1 added and 0 removed gives 3. Unknown
			// property names return null.
			return updated.size() + added.size() + removed.size();
		} else {
			return null;
		}
	}

	/**
	 * Sorts the caller's list in place, then appends "==" followed by one "label=value" line per
	 * pair. An empty list still writes "==". A pair with value "1" and label "a" adds "a=1\n".
	 */
	public void appendSortedPairs(StringBuilder b, List<LVPair> pairs)
	{
		for (LVPair p : pairs) {
			// Null labels are only logged at debug level and are still sorted and appended.
			if (p.label == null) {
				Loggers2.confLog.debug("ooops");
			}
		}
		Collections.sort(pairs, new LVPairLabelComparator(this));
		b.append("==");
		for (LVPair p : pairs) {
			b.append(p.label);
			b.append('=');
			b.append(p.value);
			b.append('\n');
		}
	}
}
