/*
 * Iterator over SegmentRecord items that also takes tasks and records, reads bytes by id and can
 * be flushed.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;

import java.util.Iterator;

public interface TaskSegmentIterator extends Iterator<SegmentRecord> {
	void enqueueTask(TaskBase task);

	void addRecord(SegmentRecord record);

	byte[] readBytes(int id);

	void flush();
}
