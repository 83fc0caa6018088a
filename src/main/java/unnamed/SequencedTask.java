/*
 * Pairs a task with an int delay and persists them under field ids 1 and 2. loadFromBinary reads
 * them back with the same ids, so saving and loading must stay in step.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;

public class SequencedTask implements BinarySerializable {
	public SequencedTask() {
	}

	public SequencedTask(int delay, TaskBase task) {
		this.delay = delay;
		this.task = task;
	}

	public int delay;
	public TaskBase task;

	@Override
	public void saveAsBinary(BinarySerializer writer) {
		writer.writeInt(delay, 1);
		writer.writeObject(task, 2);
	}

	@Override
	public void loadFromBinary(BinarySerializer reader) {
		delay = reader.readInt(1);
		// Passes null to readObject and casts the result to TaskBase.
		task = (TaskBase) reader.readObject(2, null);
	}

	@Override
	public String toString() {
		return "SequencedTask [delay=" + delay + ", task=" + task + "]";
	}
	

}
