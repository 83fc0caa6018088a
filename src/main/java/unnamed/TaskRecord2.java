/*
 * Holds a task's id, UI token and a label copied from a TaskBase, and writes and reads them in
 * binary under field numbers 1, 2 and 3. loadFromBinary must use the same numbers as saveAsBinary.
 */
package unnamed;

import com.alvavia.ac.model.tasks.TaskBase;

public class TaskRecord2 extends TreeListener {

    private int taskId;
    private int uiToken;

    public String label;

    /**
     * Leaves all fields at their defaults until loadFromBinary fills them.
     */
    public TaskRecord2() {

    }

    public TaskRecord2(TaskBase task, String wifiLabel) {
        taskId = task.id;
        uiToken = task.getUiToken();
        label = wifiLabel;
    }

    @Override
    public void saveAsBinary(BinarySerializer kq) {
        kq.writeInt(taskId, 1);
        kq.writeInt(uiToken, 2);
        kq.writeString(label, 3);
    }

    @Override
    public void loadFromBinary(BinarySerializer kq) {
        taskId = kq.readInt(1);
        uiToken = kq.readInt(2);
        label = kq.readString(3);
    }
}
