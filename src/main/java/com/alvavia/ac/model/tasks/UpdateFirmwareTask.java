/*
 * Builds and runs a firmware update over a set of devices, split into numbered batches that run
 * one after another. initTaskForNodes turns the device list into FwTaskItem entries in batch
 * order. execute walks that list in contiguous runs of equal batchNo and hands each run to
 * runBatch. Within a batch, runBatch acquires connections, uploads images through an OpBatcher,
 * activates them in item order, releases the connections and waits through TaskRunner3 for the
 * devices to return, publishing each state change as tree events on the model. A cancel seen after
 * the upload switches the batch to image removal, and execute then stops and finishes the task as
 * canceled.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.ac.model.nodes.UnplacedDevicesFolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AbstractServerModel;
import unnamed.BinarySerializer;
import unnamed.FirmwareActivationListener;
import unnamed.FirmwareActivator;
import unnamed.FirmwareRemovalLauncher;
import unnamed.FirmwareUploadLauncher;
import unnamed.NodeTree;
import unnamed.NodeUpdate2;
import unnamed.NodeVisitor;
import unnamed.OpBatcher;
import unnamed.PropertyGroup;
import unnamed.TaskRunner3;
import unnamed.Clock;

public class UpdateFirmwareTask extends TaskBase {
    
    /**
     * Default wait passed to awaitTasks in runBatch; a batch with any activated device whose
     * platform starts with pS2 uses 900 instead.
     */
    public static final int MAX_DEVICES_COME_BACK_WAIT_SECONDS = 240;
    
    @Expose
    public List<FwTaskItem> items;
        
    @Expose
    public int templateFirmwareId;
    
    @Override
    public void collectTemplateFields(List<TemplateField> fields)
    {
        // Exposes templateFirmwareId as the single editable template field.
        fields.add(new TemplateField("Upgrade to Firmware", Integer.valueOf(templateFirmwareId), 3, 0, true));
    }
    
    @Override
    public void applyTemplateFields(List<TemplateField> fields)
    {
        for (TemplateField f : fields)
        {
            if (f.index == 0) 
            { 
                // The value must be an Integer: any other type throws ClassCastException, and null
                // throws NullPointerException on unboxing.
                templateFirmwareId = (Integer) f.value;                
            }
        }
    }
    
    @Override
    public TaskBase initTaskForNodes(List<Device> devices, AbstractServerModel model, boolean isScheduled)
    {
        // Stored for runBatch, which resolves firmware nodes and devices through this.model.
        this.model = model;
        List<List<Device>> batches = null;   
        
        //a single unplaced device forms its own batch
        if (devices.size() == 1 && devices.get(0).parent instanceof UnplacedDevicesFolder)
        {
            batches =  new ArrayList<List<Device>>();
            List<Device> deviceList = new ArrayList<Device>();
            deviceList.add(devices.get(0));
            batches.add(deviceList);
        }
        else
        {
            // The set drops duplicate devices before batching; the order of the batches, and of
            // the devices inside them, comes from computeOrderedBatches.
            Set<Device> devSet = new HashSet<Device>(devices);
            batches = computeOrderedBatches(model, devSet, isScheduled);
        }
        int itemIndex = 0;
        
        items = new ArrayList<FwTaskItem>();
        // orderNo counts across all batches, while batchNo is the 1-based batch index; for batches
        // [[A,B],[C]] the items get A 1/1, B 2/1 and C 3/2 as order/batch.
        for (int i = 0; i != batches.size(); i++)
        {        
            int batchNo = i + 1;
            
            List<Device> sortedDevices = batches.get(i);                
            
            for (Device dev : sortedDevices)
            {
                FwTaskItem item = new FwTaskItem(dev);  
                item.orderNo = ++itemIndex;
                
                item.batchNo = batchNo;
                items.add(item);          
            }
        }
        
        // Only template tasks get a firmware here; otherwise firmwareId stays 0 until it is set
        // through setProperty.
        if (isTemplate())
        {
            for (TaskItem item : items)
            {
                FwTaskItem fwTaskItem = (FwTaskItem)item;
                fwTaskItem.firmwareId = templateFirmwareId;  
            }
        }
        
        // Called only after items is fully built, so it sees the final list.
        this.initItemsMap(); 
        return this;
    }
    
    /**
     * True when any item has batchNo above 1; an empty list gives false because maxBatch starts at
     * 1.
     */
    public final boolean hasMultipleBatches()
    {
        int maxBatch = 1;
        
        for (TaskItem item : items)
        {
            FwTaskItem fwItem = (FwTaskItem)item;
            maxBatch = Math.max(fwItem.batchNo, maxBatch);
        }
        
        return maxBatch > 1;
    }       
    
    @Override
    public String getShortName()
    {
        return "Firmware Update";
    }
    
    @Override
    public String computeTaskName()
    {               
        return "Update firmware on " + this.getDevicesWord();
    }     
    
    @Override
    public TaskMessage getStartMessage()
    {
        return new TaskMessage("uploading_fw_message");
    }
    
    //uploads, activates and awaits the firmware for one batch of items
    //returns the number of items not updated successfully,
    //or 0 if the connections could not be acquired or the batch was canceled
    private int runBatch(List<FwTaskItem> batchItems, int batchNo, int batchCount)
    {      
        if (!acquireAllConnections(batchItems, "Continue with updating firmware", "Cancel firmware update", new TaskMessage("fw_update_canceled_message")))
        {
            return 0;
        }
        
        PropertyGroup g = new PropertyGroup();  
        // Counts the items entering upload; it becomes the first number in the batch status
        // message.
        int activeItems = 0; 
        
        for (int i = 0; i != batchItems.size(); i++)
        {
            FwTaskItem item = batchItems.get(i);
            
            if (!item.isFailed())
            {                
                // The firmware node is resolved again from the model on each run, because fw is
                // not serialized.
                item.fw = (Firmware)model.getNode(item.firmwareId);
               
                item.itemMessage = new TaskMessage("uploading_fw_message");
                item.itemStatus = TaskItem.ITEM_PROCESSING;
                ++activeItems;

                g.addChild(new NodeUpdate2(item.devId, item.getMessageText(), this.id, item));
            }            
        }
        
        // With one batch the message without batch numbers is used; both variants receive
        // activeItems, batchNo and batchCount, e.g. 4, 2, 3 for four devices in batch 2 of 3.
        g.addChild(createTaskStatusUpdateEvent(TaskBase.STATUS_RUNNING, 
                new TaskMessage(batchCount == 1 ? "uploading_fw_to_devices_message" : "uploading_fw_to_devices_in_batch_message", activeItems, batchNo, batchCount)));
        model.fireTreeEvent(g);      
        
        // One timestamp is taken here and shared by every upload launcher of this batch.
        int time = Clock.now();
        
        //add items to batcher
        OpBatcher b = new OpBatcher(this);        
        
        for (TaskItem item : batchItems)
        {
            FwTaskItem fwItem = (FwTaskItem)item;
            
            if (!fwItem.isFailed())
            {
                Device dev = fwItem.device;    
                Firmware fw = (Firmware)model.getNode(fwItem.firmwareId);
                
                FirmwareVersion fwVersion = dev.getFirmwareVersion();
                
                //skip devices that already run the target firmware
                if (fwVersion != null && fw.getFirmwareVersion() != null)
                {
                    if (fw.getFirmwareVersion().equals(fwVersion))
                    {
                        fwItem.itemStatus = TaskItem.ITEM_FINISHED;                        
                        fwItem.itemMessage = new TaskMessage("skipped_fw_update_message", dev.getNodeName());    
                        
                        continue;
                    }
                }    
                
                // Set before the upload is queued; it is cleared for all batch items after the
                // wait, or at the start of the cancel path.
                dev.setFwUpdateInProgress(true);
                
                FirmwareUploadLauncher launcher = new FirmwareUploadLauncher(this, fwItem, fw, dev, time);
                b.addOp(dev, launcher);   
                
                boolean devFullyDisconnected = fwItem.device.isOnlineOrOfflineStatus() == false; 
                fwItem.onlineCheckViaDiscovery = true;
            }                    
        } 
        
        // cancelRequested is checked only after runAll returns, so a cancel requested during
        // upload takes effect at this point.
        b.runAll();   
                  
        if (cancelRequested)
        {   
            // Cancel path: the in-progress flag is reset on every item, non-failed items are shown
            // as removing their image, and then a removal launcher is queued for each batch item,
            // failed ones included.
            for (TaskItem item : batchItems)
            {
                FwTaskItem fwItem = (FwTaskItem)item;   
                fwItem.device.setFwUpdateInProgress(false);
            }
            
            //remove images from affected devices
            OpBatcher rb = new OpBatcher(this);        
            g = new PropertyGroup();          
                        
            for (int i = 0; i != batchItems.size(); i++)
            {
                FwTaskItem item = batchItems.get(i);
                
                if (!item.isFailed())
                {                
                    item.fw = (Firmware)model.getNode(item.firmwareId);   
                    item.progress = 0;
                    
                    item.itemMessage = new TaskMessage("removing_fw_image_message");
                    item.itemStatus = TaskItem.ITEM_PROCESSING;                    

                    g.addChild(new NodeUpdate2(item.devId, item.getMessageText(), this.id, item));
                }            
            }   
           
            g.addChild(createTaskStatusUpdateEvent(TaskBase.STATUS_RUNNING, new TaskMessage("fw_image_removal_error")));
            model.fireTreeEvent(g);         
                                   
            for (TaskItem item : batchItems)
            {
                FwTaskItem fwItem = (FwTaskItem)item;  
                
                fwItem.device.setFwUpdateInProgress(true);
                
                FirmwareRemovalLauncher frLauncher = new FirmwareRemovalLauncher(this, fwItem, fwItem.device);
                rb.addOp(fwItem.device, frLauncher);  
            }           
                        
            rb.runAll();            
            
            // Returns 0, and execute then sees cancelRequested and runs no further batches.
            return 0;
        }  
        
        g = new PropertyGroup();  
        int waitingItems = 0;
        
        // Items not finished after upload move to ITEM_WAITING; finished ones, such as skipped
        // devices, are still added so that their final state is published too.
        for (TaskItem item : batchItems)
        {
            if (!item.isFinished())
            {
                ++waitingItems;
                
                FwTaskItem fwItem = (FwTaskItem)item;
                item.itemStatus = TaskItem.ITEM_WAITING;
                item.itemMessage = new TaskMessage("fw_update_waiting_message");
                
                g.addChild(new NodeUpdate2(this.id, fwItem));                   
            }
            else
            {
                g.addChild(new NodeUpdate2(this.id, item));   
            }
        } 
        
        g.addChild(createTaskStatusUpdateEvent(TaskBase.STATUS_RUNNING, 
                new TaskMessage(batchCount == 1 ? "updating_fw_to_devices_message" : "updating_fw_to_devices_in_batch_message", waitingItems, batchNo, batchCount)));
        this.model.fireTreeEvent(g);         
        
        // One wait limit applies to the whole batch: a single pS2 device raises it to 900 for
        // every item awaited in this batch.
        int waitSeconds = MAX_DEVICES_COME_BACK_WAIT_SECONDS;
        
        for (TaskItem item : batchItems)
        {
            FwTaskItem fwItem = (FwTaskItem)item;
            
            if (!fwItem.isFinished())
            {
                // The device is looked up again by id from the model for the activator.
                Device dev = model.getDeviceById(fwItem.devId);                  
                
                fwItem.itemStatus = TaskItem.ITEM_PROCESSING;
                fwItem.itemMessage = new TaskMessage("activating_fw_image_message");
                model.fireTreeEvent(new NodeUpdate2(fwItem.devId, fwItem.getMessageText(), this.id, fwItem));
                
                // Activation runs inside this loop, one item after another in list order.
                fwItem.runAndReport(new FirmwareActivator(this, dev), 0, new TaskMessage("fw_update_initiated_message"), 100);
                
                boolean devFullyDisconnected = fwItem.device.isNewOrDiscovered();
                
                if (devFullyDisconnected) 
                {
                    fwItem.onlineCheckViaDiscovery = true;
                }               
                
                String devPlatform = fwItem.device.getPlatform();
                
                //pS2 platform devices get a longer wait
                if (devPlatform.startsWith("pS2"))
                {
                    waitSeconds = 900;
                }
            }
        }
               
        // Connections are released before waiting, so none are held during the wait below.
        releaseAllAcquiredConnections();
        
        g = new PropertyGroup();  
        List<TaskItem> waitItems = new ArrayList<TaskItem>();
        
        for (TaskItem item : batchItems)
        {
            FwTaskItem fwItem = (FwTaskItem)item;
            
            // Only items that are not terminal after activation are awaited;
            // onlineCheckViaDiscovery is recomputed here from the current device status, replacing
            // the values set during upload and activation.
            if (!fwItem.isTerminal())
            {                                      
                fwItem.itemMessage = new TaskMessage("fw_update_in_progress_message");  
                waitItems.add(fwItem);               
                
                fwItem.itemStatus = TaskItem.ITEM_PROCESSING;  
                fwItem.onlineCheckViaDiscovery = fwItem.device.isOnlineOrOfflineStatus() == false;
                
                NodeUpdate2 nu = new NodeUpdate2(this.id, fwItem);                
                g.addChild(nu.withOperation(fwItem.getMessageText(), item.devId));                
            }
        }        
        
        g.addChild(createTaskStatusUpdateEvent(TaskBase.STATUS_RUNNING, 
                new TaskMessage(batchCount == 1 ? "waiting_for_devices_to_come_online_message" : "waiting_for_devices_to_come_online_in_batch_message", waitItems.size(), batchNo, batchCount)));
        this.model.fireTreeEvent(g);   
        
        //monitor connection
        TaskMessage successItemMessage = new TaskMessage("fw_updated_successfully_message");
        
        // Despite its name this holds a Clock.now() reading plus 5, not a duration, and is passed
        // as awaitTasks' second argument; with now at 1000 it is 1005.
        int minWaitSeconds = Clock.now();
        minWaitSeconds += 5;
        
        // TaskRunner3 is given only waitItems, with waitSeconds as the limit, and the listener is
        // given successItemMessage.
        TaskRunner3 r3 = new TaskRunner3(waitItems, model, this);        
        r3.awaitTasks(waitSeconds, minWaitSeconds, new FirmwareActivationListener(this, successItemMessage));   
        
        g = new PropertyGroup();  
        NodeUpdate2 devPropsUpdate = null;
        int unsuccessfulCount = 0;        
                       
        // Every item's in-progress flag is cleared here, and each item adds at most one to
        // unsuccessfulCount; one updated, one failed and one still unfinished item give 2.
        for (TaskItem item : batchItems)
        {
            FwTaskItem fwItem = (FwTaskItem)item;
            fwItem.device.setFwUpdateInProgress(false);
            
            // Items still unfinished after the wait are marked canceled, and their device update
            // carries clearOperation.
            if (!fwItem.isFinished())
            {
                fwItem.itemStatus = TaskItem.ITEM_CANCELED;                
                fwItem.itemMessage = new TaskMessage("canceled_by_user_message", "operation", "");
                
                devPropsUpdate = new NodeUpdate2(fwItem.devId, null, this.id, fwItem);
                devPropsUpdate.clearOperation = true; 
                
                g.addChild(devPropsUpdate);     
                ++unsuccessfulCount;
            }
            else if (fwItem.isFailed())
            {
                ++unsuccessfulCount;
            }
        }        
        
        // Fired only when some item was canceled in the loop above.
        if (g.hasChildren())
        {
            this.model.fireTreeEvent(g); 
        }       
        
        return unsuccessfulCount;
    }
    
    @Override
    public void execute()
    {
        // Starts at 0, so an empty item list gives maxBatch 0 and both loops below are skipped.
        int maxBatch = 0;
        
        for (TaskItem item : items)
        {
            FwTaskItem fwItem = (FwTaskItem)item;
            maxBatch = Math.max(fwItem.batchNo, maxBatch);
        }
        
        int i = 0;        
        int batch = 1;
        
        PropertyGroup g = new PropertyGroup();  
        
        // First pass only marks items of batch 2 onward as waiting, walking contiguous runs of
        // equal batchNo; a batch number with no items simply advances the counter.
        while (i != items.size() && !this.cancelRequested)
        {
            while (i != items.size() && items.get(i).batchNo == batch) 
            {
                FwTaskItem item = items.get(i);
                
                if (batch != 1) 
                {
                    item.itemStatus = TaskItem.ITEM_WAITING;
                    item.itemMessage = new TaskMessage("waiting_for_batches_to_finish_message");
                    
                    g.addChild(new NodeUpdate2(this.id, item));                    
                }
                
                ++i;
            }     
            
            ++batch;
        }
        
        if (g.hasChildren()) this.model.fireTreeEvent(g);    
        
        //run in batches
        batch = 1;
        
        i = 0;      
        
        // Second pass collects each contiguous run with the current batchNo and runs it; the first
        // item with a different batchNo ends the run.
        while (i != items.size() && !this.cancelRequested)
        {
            List<FwTaskItem> batchItems = new ArrayList<FwTaskItem>();  
            
            while (i != items.size())
            {
                FwTaskItem item = items.get(i);
                
                if (item.batchNo == batch)
                {
                    batchItems.add(item);
                }
                else
                {
                    break;         
                }
                ++i;
            }
            
            // Failed devices in a batch do not stop later batches; only a cancel or a finished
            // task ends the loop early.
            int failedDevices = runBatch(batchItems, batch, maxBatch);  
            
            if (this.cancelRequested || this.isFinished())
            {
                break;                       
            }
            ++batch;   
        }
        
        if (this.cancelRequested)
        {
            //all items that are still not marked as either 'failed' or 'success' should be marked as canceled!
            for (TaskItem item : items)
            {
                FwTaskItem fwItem = (FwTaskItem)item;
                
                if (!fwItem.isFinishedOrStopped() && !fwItem.isFailed())
                {
                    fwItem.itemMessage = new TaskMessage("fw_update_canceled_message");
                    fwItem.itemStatus = TaskItem.ITEM_CANCELED;
                }
            }
            
            // Reports how many items finished out of the total.
            TaskMessage msg = new TaskMessage("partial_fw_update_cancel_message", countFinishedItems(), items.size());
            this.finishTask(TaskBase.RESULT_CANCELED, msg);               
        }
        else
        {   
            // Any failed item in any batch makes the whole task a failure, with the failed count
            // and the total in the message.
            int failed = countFailedItems();
            
            if (failed != 0)
            {
                finishTask(TaskBase.RESULT_FAILURE, new TaskMessage("fw_update_failed_error", failed, items.size()));
            }
            else
            {            
                finishTask(TaskBase.RESULT_SUCCESS, new TaskMessage("fw_updated_successfully_message"));
            }            
        }      
    }
      
    
    @Override
    public void saveAsBinary(BinarySerializer out)
    {             
        // The task's own fields use tags 40 and 41 after the base fields; loadFromBinary reads the
        // same tags.
        super.saveAsBinary(out); 
        out.writeObject(items, 40);
        out.writeInt(templateFirmwareId, 41);
    }
    
    @Override
    public void loadFromBinary(BinarySerializer in)
    {      
        super.loadFromBinary(in);   
        // Unchecked cast: the stored object is taken as a list of FwTaskItem.
        items = (List<FwTaskItem>)in.readObject(40, null);
        templateFirmwareId = in.readInt(41);
    }
    
    @Override
    public List<FwTaskItem> getItems()
    {
        return items;
    }

    @Override
    public void accept(NodeVisitor h)
    {
       h.visit(this);
    }

    @Override
    public boolean canBeScheduled() 
    {
        return true;
    }   
    
    @Override
    public boolean canBeExecutedByAutomationRule()
    {
        return false;
    }

    /**
     * One device's entry, carrying the target firmware id, its batch number and the firmware
     * display version the device had when the item was created.
     */
    public static class FwTaskItem extends TaskItem
    {
        @Override
        public Object getProperty(String name)
        {
            if (name.equals("prevFirmware"))
            {
                return prevFirmware;
            }
            else if (name.equals("firmwareId"))
            {
                return firmwareId;
            }
            else if (name.equals("batchNo"))
            {
                return batchNo;
            }
            else if (name.equals("orderNo"))
            {
                return Integer.valueOf(orderNo);
            }
            else if (name.equals("orderNoAndBatchNo"))
            {
                // Formats as orderNo, a dot and batchNo in parentheses: orderNo 3 in batch 2 gives
                // "3. (2)".
                return Integer.valueOf(orderNo) + ". (" +  batchNo + ")";
            }
        
            return super.getProperty(name);
        }
    
        @Override
        public void setProperty(String name, Object val)
        {
            // Only firmwareId is handled; the value must be an Integer, and 0 leaves fw unchanged.
            if (name.equals("firmwareId"))
            {
                this.firmwareId = ((Integer)val).intValue();
            
                if (firmwareId != 0)
                {
                    fw = (Firmware)this.model.getNode(firmwareId);
                }
            }
        }
            
        @Expose
        public int firmwareId;
    
        @Expose
        public String prevFirmware;
    
        @Expose
        public int batchNo;
    
        /**
         * Not serialized; rebuilt from firmwareId by onUpdate, setProperty and runBatch.
         */
        public Firmware fw;
    
        public FwTaskItem(Device dev)
        {
            super(dev);            
            // Stays an empty string when the device reports no firmware version.
            prevFirmware = "";
        
            FirmwareVersion fwversion = dev.getFirmwareVersion(); 
            if (fwversion != null)
            {
                prevFirmware = fwversion.getDisplayVersion();
            }    
        }
    
        /**
         * Leaves every field at its default, so prevFirmware is null here.
         */
        public FwTaskItem()
        {
        
        }
    
        @Override
        public final void onUpdate(NodeTree n)
        {
            // Re-resolves fw from the given tree by firmwareId.
            fw = (Firmware)n.getNode(firmwareId);
        }
    
        @Override
        public void saveAsBinary(BinarySerializer out)
        {
            // Item tags 10 to 12 follow the base item's fields and must match those read in
            // loadFromBinary.
            super.saveAsBinary(out);
            out.writeInt(firmwareId, 10);
            out.writeString(prevFirmware, 11);
            out.writeInt(batchNo, 12);
        }
    
        @Override
        public void loadFromBinary(BinarySerializer in)
        {
            super.loadFromBinary(in);
        
            firmwareId = in.readInt(10);
            prevFirmware = in.readString(11);
            batchNo = in.readInt(12);
        }
    }
}
