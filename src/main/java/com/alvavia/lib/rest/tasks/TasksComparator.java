package com.alvavia.lib.rest.tasks;

import com.alvavia.ac.model.tasks.TaskBase;

import java.util.Comparator;

/**
 * Orders tasks by start time, then id, so tasks started in the same second stay apart in a
 * TreeSet.
 */
class TasksComparator implements Comparator<TaskBase> {

	@Override
	public int compare(TaskBase a, TaskBase b) {
		int diff = Integer.compare(a.startTime, b.startTime);
		return diff != 0 ? diff : Integer.compare(a.id, b.id);
	}
}
