/*
 * Refers to a task template by id, together with the template field values and a start delay.
 * Building one from a task copies that task's id and the fields the task collects, and leaves
 * startDelay at 0. It is written and read in binary under ids 1 to 3.
 */
package com.alvavia.ac.model.nodes;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TemplateField;

import java.util.ArrayList;
import java.util.List;

import unnamed.BinarySerializable;
import unnamed.BinarySerializer;

public class TriggeredTask implements BinarySerializable
{

	@Expose
	public int startDelay;

	@Expose
	public int taskTemplateId;

	@Expose
	public List<TemplateField> fields;

	public TriggeredTask()
	{
	}

	public TriggeredTask(TaskBase task)
	{
		fields = new ArrayList<TemplateField>();
		task.collectTemplateFields(fields);
		taskTemplateId = task.id;
	}

	@Override public void saveAsBinary(BinarySerializer s)
	{
		// These ids must match loadFromBinary.
		s.writeInt(taskTemplateId, 1);
		s.writeObject(fields, 2);
		s.writeInt(startDelay, 3);
	}

	public void loadFromBinary(BinarySerializer s)
	{
		taskTemplateId = s.readInt(1);
		// A missing entry loads as null.
		fields = (List<TemplateField>) s.readObject(2, null);
		startDelay = s.readInt(3);
	}
}
