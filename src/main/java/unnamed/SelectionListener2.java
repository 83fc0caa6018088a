/*
 * Tree list listener for a TaskEditorPanel. Attaching a TaskItem points the panel and its model at
 * that task's device. Touching a column records the column's sort flag and field as the panel's
 * anchor.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskItem;

final class SelectionListener2 extends NoOpListener {
    private TaskEditorPanel panel;
    
    SelectionListener2(TaskEditorPanel source) {
        panel = source;
    }
    
    @Override
    public final void onAttach(TreeList list, Object context) {
        // The attached context must be a TaskItem, or the cast throws.
        TaskItem task = (TaskItem) context;
        panel.deviceIndex = task.devId;
        panel.model.setDeviceEvents(task.device);
        // The device panel is updated only when the list panel exists; the device index and model
        // events are set either way.
        if (panel.listPanel != null) {
            Device device = task.device;
            panel.devicePanel.device = device;
            panel.onTaskRunning();
            panel.invalidate();
        }
    }
    
    @Override
    public final void onTouch(TableColumn column) {
        panel.anchorFlag = column.sorted;
        panel.anchorName = column.field;
    }
}
