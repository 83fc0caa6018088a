/*
 * Builds and drives the form for a firmware update task. In template mode a single combo box over
 * all firmwares picks the task's template firmware. Otherwise device items are grouped by a
 * platform prefix taken from their current firmware version, and each group gets a table plus, for
 * new tasks, a combo box whose selection is written straight into the items' firmwareId. A node
 * listener keeps those combo boxes current while the form is open and is removed on apply, reset
 * and removal. Validation requires at least one chosen firmware with a matching prefix, and apply
 * drops items left at id 0.
 */
package unnamed;

import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskMessage;
import com.alvavia.ac.model.tasks.UpdateFirmwareTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FirmwareUpdateEditor extends AbstractTaskPanel
{
    private UpdateFirmwareTask task;
    private ComboBox firmwareSelector;
    /**
     * Firmwares from the context, reloaded by duplicateNameMessage; createFirmwareSelector sorts
     * this list in place by name.
     */
    List<Firmware> firmwares;
    private Map<Integer, Firmware> firmwaresById;
    /**
     * One combo box per platform prefix, created only for new tasks; refreshFirmwareSelectors
     * refills every entry.
     */
    Map<String, ComboBox> selectorsByPrefix;
    /**
     * Task items grouped by platform prefix, filled in buildForm for non-template tasks and left
     * empty for templates, so no groups are drawn then. FirmwareSelectListener and
     * createFirmwareSelector write chosen firmware ids into these lists.
     */
    Map<String, List<UpdateFirmwareTask.FwTaskItem>> itemsByPrefix;

    /**
     * Set only when buildForm registers the firmware listener; unregisterListener removes it
     * again.
     */
    private TreeEventListener nodeListener;
    
	@Override
	public final boolean usesForm() {
		return true;
	}

	@Override
	public final boolean isCreateMode() {
		return true;
	}
	
    @Override
    public final void layoutProgress() { }

    @Override
    public final void onInit()
    {
    }

    @Override
    public final String getStatusMessage()
    {   
        TextSource message = task.getTaskMessage();
        if (message != null) {
        	// While firmware is being uploaded, the generic text is replaced by a message built
        	// from the count of items still processing; for example, 3 of 10 items processing
        	// gives a message built with 3.
        	if (message.getTitle().startsWith("uploading_fw")) {
        		int processing = 0;
        		for (UpdateFirmwareTask.FwTaskItem item : task.items) {
        			if (item.isProcessing()) processing ++;
        		}
        		return new TaskMessage("uploading_fw_to_devices_message", processing).getText();
        	} else {
        		return message.getText();
        	}
        }
        
        // With no task message yet, the status line is empty.
        return "";
    }
    
    {
    	// Runs on construction, loading firmwares and firmwaresById.
    	duplicateNameMessage();
    }
    
    /**
     * Reloads the firmware list from the context and rebuilds the id lookup that validate uses; if
     * two firmwares share an id, the later one wins the map entry.
     */
    final void duplicateNameMessage() {
    	firmwares = context.getFirmwareList();
        
        firmwaresById = new HashMap<Integer, Firmware>();
        for (Firmware fw: firmwares) {
        	firmwaresById.put(fw.id, fw);
        }
    }
    
    /**
     * Fills a new or existing combo box with the firmwares whose platform prefix equals the group
     * prefix, settles its selection, then pushes the selected firmware id into every item of that
     * group. A null selector creates a box with its first entry selected and a listener attached.
     * An existing box is refilled and keeps its previous label if that label is still offered. A
     * non-null selected overrides the selection when one of the items holds it.
     */
    private ComboBox createFirmwareSelector(ComboBox selector,  String prefix, Firmware selected) {
    	List<Firmware> idsMatchingCurrentPrefix = new ArrayList<Firmware>();
    	List<String> namesMatchingCurrentPrefix = new ArrayList<String>();
    	Collections.sort(firmwares, Firmware.newNameComparator());
    	for (Firmware option : firmwares) {
    		if (option.getFirmwareVersion().platformPrefix.equals(prefix)) {
    			idsMatchingCurrentPrefix.add(option);
    			namesMatchingCurrentPrefix.add(option.getVersionText());
    		}
    	}

    	// With no matching firmware, the box still gets one blank entry backed by an empty
    	// Firmware, so there is always a first item to select.
    	if (namesMatchingCurrentPrefix.size() == 0) {
    		namesMatchingCurrentPrefix.add("");
    		idsMatchingCurrentPrefix.add(new Firmware());
    	}
    	
    	String selectedLabel = null;
    	ComboBox newSelector = null;
    	if (selector == null) {
    		newSelector = new ComboBox();
    		selectedLabel = namesMatchingCurrentPrefix.get(0);
    	} else {
    		// The old label is read before the items are cleared; it is restored below only if the
    		// refreshed list still contains it.
    		if (selector.hasSelection())
    			selectedLabel = selector.getSelectedItem().label;
    		selector.getItems().clear();
    		selector.setSelectedItem(null);
    		newSelector = selector;
    	}
    	
    	newSelector.setItems(namesMatchingCurrentPrefix.toArray(new String[namesMatchingCurrentPrefix.size()]), idsMatchingCurrentPrefix.toArray());
        if (selectedLabel != null && namesMatchingCurrentPrefix.contains(selectedLabel))
        	newSelector.selectByLabel(selectedLabel);

        // Appended after the firmware entries, so it is always last; FirmwareSelectListener
        // recognises its "upload" text value and turns it into an upload command.
        newSelector.addItem("Upload new...", new TextBlock("upload"));
        // Attached only on first creation, so repeated refreshes of the same box do not stack
        // listeners.
        if (selector == null)
        	newSelector.addChangeListener(new FirmwareSelectListener(this, prefix));
        
        // Compares item values with equals over every item, the trailing upload entry included;
        // the first match wins.
        if (idsMatchingCurrentPrefix.size() > 0 && selected != null) {
        	for (ComboItem comboItem: newSelector.getItems()) {
        		if (comboItem.value.equals(selected)) {
        			newSelector.selectByValue(comboItem.value);
        			break;
        		}
        	}
        }
        
        // Whatever the box ends up showing becomes the group's target. A Firmware selection sets
        // its id on every item; anything else resets them to 0, which applyChanges treats as not
        // selected.
        List<UpdateFirmwareTask.FwTaskItem> affectedDevices = itemsByPrefix.get(prefix);
        if (newSelector.hasSelection() && newSelector.getSelectedValue() instanceof Firmware) {
        	int firmwareId = ((Firmware)newSelector.getSelectedItem().value).id;
	        for (UpdateFirmwareTask.FwTaskItem item : affectedDevices) {
	        	item.firmwareId = firmwareId;
	        }
        } else {
        	for (UpdateFirmwareTask.FwTaskItem item : affectedDevices) {
	        	item.firmwareId = 0;
	        }
        }

        // The template selector's width of 250 plus 100, giving 350.
        newSelector.setWidth(250 + 100);
        
        return newSelector;
    }
    
    @Override
    public final void buildForm()
    {
        // Template tasks get one selector over all firmwares instead of per-group selectors.
        if (task.isTemplate())
        {
        	List<Firmware> fwList = context.getFirmwareList();
            Firmware initSelection = (Firmware) context.getNode(task.templateFirmwareId);
            
            int i = 0;
            String[] firmwareNames = new String[fwList.size()];
            for (Firmware fw : fwList) {
                firmwareNames[i++] = fw.getVersionText();
            }
            
            if (fwList.size() == 0) {
            	GridBagProps emptyCell = contentPanel.addLabel("No firmware images are available, please, upload them first!");
            	emptyCell.newRow = true;
            	emptyCell.anchor = 3;
            } else {
	            firmwareSelector = new ComboBox(firmwareNames, fwList.toArray());
	            // Preselects the node stored under the task's template firmware id.
	            firmwareSelector.selectByValue(initSelection);
	            
	            firmwareSelector.setWidth(250);
	            GridBagProps titleCell = contentPanel.addLabel("Upgrade Devices to Firmware");
	            titleCell.newRow = true;
	            titleCell.anchor = 3;
	            titleCell.insetBottom = 20;
	            titleCell.insetTop = 10;
	            GridBagProps selectorCell = contentPanel.addWithResult(firmwareSelector);
	            selectorCell.anchor = 3;
	            selectorCell.insetTop = 10;
	            // The selector is enabled only while the panel is in editing mode.
	            firmwareSelector.setDisabled(!editing);
            }
        }

        Container2 groupsBox = new Container2();
        groupsBox.addBox(0, 0);
        
        // load initial values
        
        List<UpdateFirmwareTask.FwTaskItem> items = task.getItems();
        // Rebuilt on every build; the per-prefix groups below come only from this map.
        itemsByPrefix = new HashMap<String, List<UpdateFirmwareTask.FwTaskItem>>();
        
        if (!task.isTemplate()) {
	        for (UpdateFirmwareTask.FwTaskItem item : items) {
	        	String deviceName = item.device.getFirmwareVersionString();
	        	// The prefix is the version text before the first dot: for "AB.v1.2" dotPosition
	        	// is 2 and the prefix is "AB". A null string, a leading dot or no dot at all gives
	        	// the empty prefix.
	        	int dotPosition = deviceName != null ? deviceName.indexOf(".") : 0;
	        	String prefix;
	        	if (dotPosition > 0) {
	        		prefix = deviceName.substring(0, dotPosition);
	        	} else 
	        		prefix = "";
	        	
	        	// Devices of this one product form their own group; for example "AB" becomes
	        	// "AB-8M", even though they share the base prefix.
	        	if ("PicoStation2".equalsIgnoreCase(item.device.getProduct()))
	        		prefix += "-8M";
	        	
	        	if (itemsByPrefix.containsKey(prefix)) {
	        		itemsByPrefix.get(prefix).add(item);
	        	} else {
	        		List<UpdateFirmwareTask.FwTaskItem> groupItems = new LinkedList<UpdateFirmwareTask.FwTaskItem>();
	        		groupItems.add(item);
	        		itemsByPrefix.put(prefix, groupItems);
	        	}
	        }
        }
        
        // Selectors exist only for new tasks; for other tasks this map is not recreated and the
        // header shows no selector.
        if (task.isNew())
        	selectorsByPrefix = new HashMap<String, ComboBox>();
        
        for (String prefix : itemsByPrefix.keySet()) {
        	// From here on, items names the current group's list, which the table model and the
        	// group height below use.
        	items = itemsByPrefix.get(prefix);
            ColumnModel<UpdateFirmwareTask.FwTaskItem> tableModel = new ColumnModel<UpdateFirmwareTask.FwTaskItem>(items);

            final TreeList table = new TreeList(tableModel);
            TableColumn nameCol = new TableColumn("nodeName", "Device", 200);
            nameCol.sortable = true;
            nameCol.renderer = new DeviceStatusRenderer(MainController.getCurrentClient());
            table.addColumn(nameCol);
            
            // Finished tasks show the firmware the devices had before the update; other tasks show
            // what the devices run now.
            if (task.isFinished()) {
            	table.addColumn(new TableColumn("prevFirmware", "Previous Firmware", 110));
        	} else {
        		table.addColumn(new TableColumn("prevFirmware", "Current Firmware", 110));
        	}
            if (task.hasMultipleBatches())
            	table.addColumn(new TableColumn("batchNo", "Batch No.", 60));
            table.addColumn(new TableColumn("orderNo", "Activation No.", 80));
            
            if (task.isRunningOrPaused()) {
	            TableColumn progressCol = table.addColumn(new TableColumn("progress", "Upload Progress", 125));
	            progressCol.renderer = new ProgressColumnId(this);
            }
            
            TableColumn msgCol = new TableColumn("message", "Operation Status", 300);
            msgCol.renderer = new StatusCellRenderer(this);
            table.addColumn(msgCol);

            int tableWidth = table.getTotalWidth();
            
            Bounds chartBounds = MainController.getInstance().getChartPanel().getBounds();
            if (chartBounds == null) {
                MainController.getInstance().getRootPanel();
            }
            // Missing chart bounds fall back to 800. The width is then clamped to 800..1500 and 65
            // is kept free, so a 1200 wide chart leaves 1135.
            int chartWidth = chartBounds == null ? 800 : chartBounds.width;
            chartWidth = Math.max(chartWidth, 800);
            chartWidth = Math.min(chartWidth, 1500);
            final int availableSpace = chartWidth - 65;
            
            // stretch the status column over the remaining width
            if (availableSpace > tableWidth) {
                // With only the base columns the table is 200+110+80+300=690 wide, so 1135
                // available adds 445 to the status column; renumberColumns follows the width
                // change.
                msgCol.width += availableSpace - tableWidth;
                table.renumberColumns();
            }

            // The table sits in a grey panel whose findTargetAt returns null.
            ColoredPanel tablePanel = new NullHitContainer(this, GLColor.fromRgb(0xB2B2B2));
            tablePanel.addBox(1, 0);
            GridBagProps tableCell = tablePanel.addWithResult(table);
            tableCell.fill = 3;
            tableCell.ipadX = 3;
            
            Container2 groupBox = new Container2();
            groupBox.addBox(3, 3);
            
            Container2 headerRow = new Container2();
            headerRow.addBox(0, 0);
            
            TextBlock titleText;
        
            // New tasks ask for a selection; running, paused and finished tasks get the plain
            // title, and any other state gets the results title.
            if (task.isNew()) {
            	titleText = new TextBlock("Select Firmware for " + prefix + " Devices:");
            } else {
            	if (task.isFinished() || task.isRunningOrPaused())
            		titleText = new TextBlock("Firmware Update for " + prefix + " Devices:");
            	else
            		titleText = new TextBlock("Firmware Update Results for " + prefix + " Devices");
            }
            
            titleText.setColor(GLColor.BLACK);
            titleText.setFontSize(5);
            GridBagProps titleCell = headerRow.addWithResult(titleText);
            titleCell.insetRight = 10;
            // For tasks that are not new, an empty text block takes the selector's place in the
            // header row.
            if (task.isNew()) {
            	ComboBox selector = createFirmwareSelector(null, prefix, null);
            	selectorsByPrefix.put(prefix, selector);
            	headerRow.addWithResult(selector);
            } else {
            	headerRow.addWithResult(new TextBlock(""));
            }
            GridBagProps headerCell = groupBox.addWithResult(headerRow);
            headerCell.ipadX = 3;
            headerCell.fill = 3;
            headerCell.insetTop = 5;
            headerCell.insetLeft = 2;
            
            GridBagProps panelCell = groupBox.addWithResult(tablePanel);
            panelCell.newRow = true;
            panelCell.ipadX = 3;
            panelCell.fill = 3;
            
            GridBagProps groupCell = groupsBox.addWithResult(groupBox);
            groupCell.newRow = true;
            // Group height is 25 per device plus 80; for example, 4 devices give 180.
            GridBagProps sizedCell = groupCell.setOverridenHeight(items.size() * 25 + 80);
            sizedCell.fill = 1;
            sizedCell.ipadX = 1;
        }
        
        // Selectors only change for tasks still being set up, so the listener is registered only
        // for new, non-template, non-scheduled tasks.
        if (task.isNew() && !task.isTemplate() && !task.isScheduled())
        	nodeListener = context.addLocalListener((TreeEventListener) new FirmwareNodeListener(this));
        
        GridBagProps groupsCell = contentPanel.addWithResult(groupsBox);
        groupsCell.fill = 3;
        groupsCell.ipadX = 3;
        groupsCell.anchor = 0;

        // New tasks show no status box.
        if (!task.isNew()) {
            GridBagProps statusCell = contentPanel.addWithResult(createStatusBox(task));
            statusCell.newRow = true;
            statusCell.insetBottom = 5;
            statusCell.insetRight = 5;
            statusCell.ipadX = 1;
            statusCell.fill = 1;
        }
    }
    
    @Override
    public final void applyChanges()
    {
    	// Applying ends editing, so the node listener is detached first.
    	unregisterListener();
    	
        //accept changes into task
        if (task.isTemplate())
        {
        	task.templateFirmwareId = ((Firmware)firmwareSelector.getSelectedValue()).id;
        	return;
        }
        else
        {
        	List<UpdateFirmwareTask.FwTaskItem> items = task.getItems();
        	// Items without a chosen firmware are dropped from the task list. After a removal, i
        	// is stepped back so the item that moved into slot i is still checked. With ids [0,
        	// 5], slot 0 is removed, i goes to -1 then 0, and the item with 5 is kept.
        	for (int i=0; i!= items.size(); ++i) {
        		UpdateFirmwareTask.FwTaskItem item = items.get(i);
        		if (item.firmwareId == 0) {
        			items.remove(i--);
        		}
        	}
        }
    }
    
    @Override
    public final boolean validate()
    {
        if (task.isTemplate())
        {
        	// firmwareSelector stays null when no firmwares were available, which is reported the
        	// same as no selection.
        	if (firmwareSelector == null || !firmwareSelector.hasSelection()) {
    			Dialog.showMessageWithCallback("Please, select firmware", "Error", this, null);
    			return false;
    		}
        	
            return true;
        }
        else
        {
        	int selectedCount = 0;
        	int mismatch = 0;
            for (final UpdateFirmwareTask.FwTaskItem x : task.getItems()) {
                // Items at id 0 are not counted. A mismatch is counted only when the device's
                // current version, the target firmware and its version are all known and their
                // platform prefixes differ.
                if (x.firmwareId != 0) {
                	selectedCount ++;
                	FirmwareVersion current = x.device.getFirmwareVersion(), target;
                	Firmware targetFirmware = firmwaresById.get(x.firmwareId);
                	if (targetFirmware != null && current != null && targetFirmware.getFirmwareVersion() != null) {
	                	if (!current.platformPrefix.equals((target = targetFirmware.getFirmwareVersion()).platformPrefix)) {
	                		mismatch ++;
	                	}
                	}
                }
            }
            // Having no selection at all is checked before mismatches, so when both hold only the
            // selection warning appears.
            if (selectedCount == 0) {
            	Dialog.showMessageWithCallback("Please, select firmware for at least one device!", "Warning", this, null);
            	return false;
            } else if (mismatch != 0) {
            	Dialog.showMessageWithCallback(mismatch + " mismatched firmware selection(s) found. XS-series device cannot accept XM firmware and vice versa", "Warning", this, null);
            	return false;
            }
            
            return true;
        }
    }

    @Override
    public final void addButtons(final SegmentedButtonBar bar) {
        // The start button appears only for tasks not yet started; its action calls startTask on
        // this editor.
        if (task.isNew()) {
            final Button2 startButton = new Button2("Start firmware update");
            startButton.setStyle(1);
            startButton.addChangeListener(new StartUpdateAction(this));
            bar.add(startButton);
        }
    }

    @Override
    public final void setTask(final TaskBase task)
    {
        this.task = (UpdateFirmwareTask) task;
    }

    @Override
    public final TaskBase getTask() { return task; }

    @Override
    public final void onBuild()
    {
    }
    
    /**
     * Called on apply, reset and removal, so the tree listener does not outlive the form.
     */
    private void unregisterListener() {
    	context.removeListener(nodeListener);
    }

    @Override
    public final void onReset() {
    	unregisterListener();
    }
    
    @Override
    public final void onRemoved()
    {
    	unregisterListener();
        super.onRemoved();
    }

    /**
     * Reloads the firmware list and rebuilds every selector; a newly uploaded firmware
     * is preselected for the group whose platform prefix it matches.
     */
    void refreshFirmwareSelectors(Firmware uploaded) {
        // Reloads the firmware list and id map first, so the rebuilt selectors and validate see
        // the added or removed firmware.
        duplicateNameMessage();
        boolean isCompatible = false;
        String compatiblePlatformPrefix = "";
        // The uploaded firmware's prefix is matched against the device groups; if no group
        // matches, a warning names its file and no selector is given it.
        if (uploaded != null && itemsByPrefix.size() > 0) {
            for (String prefix : itemsByPrefix.keySet()) {
                if (uploaded.getPlatformPrefix().equals(prefix)) {
                    isCompatible = true;
                    compatiblePlatformPrefix = prefix;
                }
            }
            if (!isCompatible) {
                Dialog.showMessageWithCallback("Uploaded firmware " + uploaded.getFileName() + " is not compatible with any of selected devices", "Warning", this, null);
            }
        }

        Firmware update = null;
        // Each existing selector is refilled in place and keeps its listener; invalidate
        // afterwards redraws the form.
        for (Map.Entry<String, ComboBox> entry : selectorsByPrefix.entrySet()) {
            if (!compatiblePlatformPrefix.isEmpty() && compatiblePlatformPrefix.equals(entry.getKey()))
                update = uploaded;
            createFirmwareSelector(entry.getValue(), entry.getKey(), update);
        }

        invalidate();
    }
}
