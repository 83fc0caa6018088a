/*
 * Snapshot of a task's id, status, result, finish time, canceling user and message, written to and
 * read from a binary stream by numbered field tags.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;

public class TaskRecord implements BinarySerializable {
	public int id;
	public int status;
	public int result;
	public int finishTime;
	/**
	 * Never filled from a task, so it stays null unless a loaded record set it.
	 */
	private String note;
	public String canceledByUser;
	public TextSource taskMessage;

	public TaskRecord() {
	}
	
	public TaskRecord(TaskBase task) {
		this.id = task.id;
		this.status = task.getStatus();
		this.result = task.getResult();
		this.canceledByUser = task.getCanceledByUser();
		this.finishTime = task.getFinishTime();
		this.taskMessage = task.getTaskMessage();
	}
	
	@Override
	public void saveAsBinary(BinarySerializer s) {
		// Tags 1 to 7 must match those in loadFromBinary for a record to round-trip.
		s.writeInt(this.id, 1);
		s.writeInt(this.status, 2);
		s.writeInt(this.result, 3);
		s.writeInt(this.finishTime, 4);
		s.writeString(this.note, 5);
		s.writeString(this.canceledByUser, 6);
		s.writeObject(this.taskMessage, 7);
	}
	
	@Override
	public void loadFromBinary(BinarySerializer s) {
		this.id = s.readInt(1);
		this.status = s.readInt(2);
		this.result = s.readInt(3);
		this.finishTime = s.readInt(4);
		this.note = s.readString(5);
		this.canceledByUser = s.readString(6);
		this.taskMessage = (TextSource) s.readObject(7, null);
	}
}
