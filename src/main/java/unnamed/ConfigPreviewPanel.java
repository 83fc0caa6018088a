/*
 * Panel that shows a device's configuration backup as a ConfigEditor preview below a caption.
 * showConfiguration resets the body, records the device and pending backup index, and sets the
 * caption. If ConfigCache already returns the backup, the preview loads at once. Otherwise
 * configIndex stays set, and BackupListener finishes the job through loadPreview when the matching
 * backup arrives. The listener is registered in the constructor and removed only in onRemoved.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.tree.Node;

public final class ConfigPreviewPanel extends Container2 {
    AbstractServerModel controller;
    Widget view;
    private ConfigEditor preview;
    StatsChartPanel current;
    // index of the backup being waited for, 0 when none is pending
    int configIndex;
    private int deviceId;
    TextBlock header;
    private ChildGroup placeholder;
    boolean loading;
    String backupLabel;
    TextBlock message;
    
    private ModelListenerAdapter listener = new BackupListener(this);
    
    public ConfigPreviewPanel(AbstractServerModel mainController) {
        controller = mainController;
        ConfigCache.getInstance(controller);        
        controller.registerListener(listener);
        
        addBox(5, 5);
        GridBagProps props;
        
        header = new TextBlock("Please, select an event from the list");
        message = new TextBlock("");
        message.setFontSize(3);
        // The header and message share one group row that sits above the body view.
        props = addWithResult(placeholder = new ChildGroup(5, header, message));
        props.newRow = true;
        resetPanel();
    }
    
    /**
     * Removes the body view if there is one and drops the editor and chart references; it does
     * nothing when view is already null.
     */
    void clearPreview() {
        if (view != null) {
            remove(view);
            view = null;
            preview = null;
            current = null;
        }
    }
    
    /**
     * Puts an empty Container2 in the body row so the layout keeps its place until a preview
     * loads; the padding and fill match those used in loadPreview.
     */
    private void resetPanel() {
        clearPreview();
        view = new Container2();
        preview = null;
        current = null;
        GridBagProps props;
        props = addWithResult(view);
        props.newRow = true;
        props.ipadX = 3;
        props.fill = 3;
    }

    @Override
    public final void onRemoved() {
        controller.removeListener(listener);
    }
    
    // shows the configuration backup of a device at the given time;
    // index 0 has no backup to show, other indexes request an archived one
    public final void showConfiguration(int id, int index, int timestamp) {
        resetPanel();
        
        deviceId = id;
        configIndex = index;
        Node node = controller.getNode(id);
        
        String caption = (Clock.format(timestamp, Clock.DATE_TIME_FORMAT) 
                + " Configuration of " 
                + ((node != null) ? node.getNodeName() : "[Device not found]"));
        header.setText(caption);
        // Index 0 blanks the caption that was just built.
        if (index == 0) {
            header.setText("");
        }
        byte[] backup = null;
        // A null result leaves configIndex set, so BackupListener accepts the matching backup when
        // the model delivers it.
        if (index != 0) {
            backup = ConfigCache.getInstance(controller)
                .getBackupOrRequest(index, (Device) node);
        }
        if (backup != null) {
            loadPreview(index);
        } else if (index == 0) {
            // no backup of the current configuration to show
            message.setText("[Current configuration backup is not available]");
        }
        invalidate();
    }
    
    void loadPreview(int index) {
        // Clearing the pending index here covers both the direct path and the listener path.
        configIndex = 0;
        Device backupDevice = controller.getDeviceById(deviceId);
        if (!ConfigCache.getInstance(controller)
                .hasConfig(backupDevice)) {
            message.setText("Preview is not available");
            return;
        }
        // While loading is set, the header group is removed before the editor takes the body row.
        if (loading) {
            remove(placeholder);
        }
        clearPreview();
        GridBagProps props;        
        log("reloading config preview panel...");
        // The cache key prefix comes from backupLabel and is assigned before the sections are
        // rebuilt.
        preview = new ConfigEditor(controller, backupDevice, index);
        preview.cacheKeyPrefix = backupLabel;
        preview.rebuildSections();
        preview.resetHiddenSections();
        view = preview;
        props = addWithResult(view);
        props.newRow = true;
        props.ipadX = 3;
        props.fill = 3;
        invalidate();
    }
}
