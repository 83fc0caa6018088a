/*
 * A named, timestamped record of which configuration backup each chosen device has. The
 * constructor runs a RestoreTask over the devices only to get its item list, then stores one
 * BackupSettings entry per item. Binary save and load use field ids 20 to 23 in the same order
 * after the base class. The keys nodeName, time, createdUser and numDevices are served for
 * display, text and sorting.
 */
package com.alvavia.ac.model.nodes;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.tasks.RestoreTask;
import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.AbstractServerModel;
import unnamed.BackupSettings;
import unnamed.BinarySerializer;
import unnamed.Clock;
import unnamed.NodeTree;
import unnamed.NodeVisitor;
import unnamed.TagIdComparator;
import unnamed.TagKeyComparator;
import unnamed.TagNameComparator;
import unnamed.TagSizeComparator;

public class Tag extends Node
{

	@Expose
	private String name = "";

	@Expose
	public int time;

	@Expose
	public String createdUser = "";

	@Expose
	public List<BackupSettings> items;

	public Tag()
	{
	}

	public Tag(String name, String createdUser, List<Device> devices, AbstractServerModel model)
	{
		RestoreTask task = new RestoreTask();
		task.initTaskForNodes(devices, model, false);

		this.name = name;
		this.createdUser = createdUser;
		this.time = Clock.now();
		items = new ArrayList<BackupSettings>();
		for (TaskItem item : task.getItems())
		{
			// Each task item's device must exist in the model, because its backup id and backup
			// time are read from it.
			Device d = model.getDeviceById(item.devId);
			BackupSettings tagItem = new BackupSettings();
			// In each entry, type holds the device id and interval holds the config backup id.
			tagItem.type = item.devId;
			tagItem.interval = d.getConfigBackupId();
			tagItem.backupTime = d.getConfigBackupTime();
			items.add(tagItem);
		}
	}

	/**
	 * The ids and their order must match loadFromBinary.
	 */
	@Override public void saveAsBinary(BinarySerializer s)
	{
		super.saveAsBinary(s);
		s.writeString(name, 20);
		s.writeInt(time, 21);
		s.writeString(createdUser, 22);
		s.writeObject(items, 23);
	}


	public Object getProperty(String key)
	{
		if (key.equals("nodeName"))
			return name;
		else if (key.equals("time"))
			return time;
		else if (key.equals("createdUser"))
			return createdUser;
		else if (key.equals("numDevices"))
			return items == null ? 0 : items.size();

		return super.getProperty(key);
	}

	public Comparator createComparator(String ds)
	{
		// Each key served by getProperty has its own comparator class, and any other key falls
		// back to the base class.
		if (ds.equals("nodeName"))
			return new TagNameComparator(this);
		else if (ds.equals("time"))
			return new TagIdComparator(this);
		else if (ds.equals("createdUser"))
			return new TagKeyComparator(this);
		else if (ds.equals("numDevices"))
			return new TagSizeComparator(this);
		else
			return super.createComparator(ds);
	}

	public String getPropertyAsText(String key)
	{
		if (key.equals("time"))
			return Clock.format(time, Clock.DATE_TIME_FORMAT);

		return super.getPropertyAsText(key);
	}

	public String getNodeName()
	{
		return name;
	}


	public String getPropertyIcon(String key)
	{
		return "artwork/configuration_tag_icon.png";
	}

	@Override public void loadFromBinary(BinarySerializer s)
	{
		super.loadFromBinary(s);
		name = s.readString(20);
		time = s.readInt(21);
		createdUser = s.readString(22);
		// A missing entry loads as null.
		items = (List<BackupSettings>) s.readObject(23, null);
	}


	public boolean canBeRemoved(NodeTree t)
	{
		return true;
	}

	@Override public void accept(NodeVisitor v)
	{
		v.visit(this);
	}

	public static String getName(Tag tag)
	{
		return tag.name;
	}

	public static int getTime(Tag tag)
	{
		return tag.time;
	}

	public static String getCreatedUser(Tag tag)
	{
		return tag.createdUser;
	}

	public static List getItems(Tag tag)
	{
		return tag.items;
	}
}
