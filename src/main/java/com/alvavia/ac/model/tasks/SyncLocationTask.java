/*
 * Writes location data to managed devices whose position was set by the user, batch by batch in
 * the order computeOrderedBatches yields. initTaskForNodes numbers the items by batch and
 * position. execute first marks the items of later batches as waiting, then hands each batch to
 * runBatch in turn until a cancel request or finish. runBatch queues a SetLocationWorker per item
 * on an AuthTaskExecutor. Afterwards it finishes an item at once, or, for firmware 7.2.0 and
 * later, passes it to TaskRunner3 to await its return.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.UnplacedDevicesFolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.AbstractServerModel;
import unnamed.AuthTaskExecutor;
import unnamed.BinarySerializer;
import unnamed.Clock;
import unnamed.NodeUpdate2;
import unnamed.PropertyGroup;
import unnamed.SetLocationWorker;
import unnamed.SyncLocationListener;
import unnamed.TaskRunner3;

/**
 * Writes the devices' locations to the devices themselves, batch by batch,
 * and waits for devices that restart to come back online.
 */
public class SyncLocationTask extends TaskBase {

    /**
     * Upper bound handed to awaitTasks for devices restarting after a location write.
     */
    private static final int MAX_DEVICES_COME_BACK_WAIT_SECONDS = 240;
    /**
     * Items are stored grouped by ascending batchNo starting at 1, and the scanning loops in
     * execute depend on that order.
     */
    @Expose protected List<BatchTaskItem> items = new ArrayList<>();

    /**
     * Keeps only managed devices with a user-defined position, returning a new list.
     */
    public static List<Device> filterSyncable(final List<Device> nodes) {
        List<Device> realNodes = new ArrayList<>();
        for (Device ch: nodes)
            if (ch.isManaged() && ch.isUserDefinedPosition())
                realNodes.add(ch);
        return realNodes;
    }

    @Override
    public void saveAsBinary(BinarySerializer bs) {
        super.saveAsBinary(bs);
        bs.writeObject(items, 40);
    }

    @Override
    public void loadFromBinary(BinarySerializer bs) {
        super.loadFromBinary(bs);
        items = (List<BatchTaskItem>) bs.readObject(40, null);
    }

    @Override
    public TaskBase initTaskForNodes(List<Device> nodes, AbstractServerModel model, boolean journalBackup) {
        this.model = model;

        nodes = filterSyncable(nodes);

        List<List<Device>> batches;
        // A lone device in UnplacedDevicesFolder bypasses batch computation and gets a batch of
        // its own.
        if (nodes.size() == 1 && nodes.get(0).parent instanceof UnplacedDevicesFolder) {
            // sync exactly one unplaced node, don't consider batches
            batches = new ArrayList<>();
            List<Device> batch = new ArrayList<>();
            batch.add(nodes.get(0));
            batches.add(batch);
        } else {
            batches = computeOrderedBatches(model, new HashSet<>(nodes), journalBackup);
        }

        this.items = new ArrayList<>();
        int orderNo = 0;

        // orderNo runs across all batches while batchNo counts batches from 1. For batches [[A,
        // B], [C]], A gets order 1 batch 1, B order 2 batch 1 and C order 3 batch 2.
        for (int i = 0; i != batches.size(); i++) {
            int batchNo = i + 1;
            List<Device> batch = batches.get(i);

            for (Device device: batch) {
                BatchTaskItem item = new BatchTaskItem(device);
                item.orderNo = ++orderNo;
                item.batchNo = batchNo;
                this.items.add(item);
            }
        }

        initItemsMap();
        return this;
    }

    @Override
    public List<? extends TaskItem> getItems() {
        return items;
    }

    @Override
    public String getShortName() {
        return "Sync Device Location to Device(s)";
    }

    @Override
    public void execute() {
        // highest batch number among the items
        final int maxBatchNo;
        {
            // Stays 0 when there are no items.
            int mbn = 0;
            for (final BatchTaskItem x: items)
                mbn = Math.max(x.batchNo, mbn);
            maxBatchNo = mbn;
        }

        int start = 0;
        int batch = 1;

        // items of batches after the first wait for the earlier batches to finish
        final PropertyGroup go1 = new PropertyGroup();
        // Each inner pass consumes the run of items carrying the current batch number; a number
        // with no items consumes nothing and the loop moves on. Batch 1 items keep their status,
        // and all waiting updates go out as one event.
        while (start != items.size() && !cancelRequested) {

            BatchTaskItem item;
            while (start != items.size() && (item = items.get(start)).batchNo == batch) {
                item = items.get(start);
                ++start;
                if (batch == 1)
                    continue;
                item.itemStatus = TaskItem.ITEM_WAITING;
                item.itemMessage = new TaskMessage("waiting_for_batches_to_finish_message");
                go1.addChild(new NodeUpdate2(id, item));
            }

            ++batch;
        }

        if (go1.hasChildren())
            model.fireTreeEvent(go1);

        // Second scan in the same order, now running each batch. A cancel request or a finished
        // task stops the scan before the next batch.
        start = 0;
        batch = 1;

        while (start != items.size() && !cancelRequested) {
            final List<BatchTaskItem> currBatch = new ArrayList<>();
            BatchTaskItem item;

            while (start != items.size() && (item = items.get(start)).batchNo == batch) {
                item = items.get(start);
                currBatch.add(item);
                ++start;
            }

            runBatch(currBatch, batch, maxBatchNo);

            if (cancelRequested || isFinished())
                break;

            ++batch;
        }

        // Only items not yet finished, stopped or failed become canceled, and the message reports
        // finished items out of all items. Without a cancel request the task reports success.
        if (cancelRequested) {
            for (final BatchTaskItem stItem: items) {
                if (!stItem.isFinishedOrStopped() && !stItem.isFailed()) {
                    stItem.itemMessage = new TaskMessage("sync_location_canceled_by_user");
                    stItem.itemStatus = TaskItem.ITEM_CANCELED;
                }
            }

            finishTask(TaskBase.RESULT_CANCELED, new TaskMessage("sync_location_canceled_by_user_with_details", countFinishedItems(), items.size()));
        } else {
            finishTask(TaskBase.RESULT_SUCCESS, new TaskMessage("sync_location_success"));
        }
    }

    /**
     * If this batch's connections cannot be acquired, nothing is queued; the return value is 0 on
     * every path.
     */
    private int runBatch(List<BatchTaskItem> currBatch, int batch, int maxBatchNo) {
        if (!acquireAllConnections(currBatch,
                "Continue with location sync task",
                "Cancel location sync task",
                new TaskMessage("sync_location_canceled_by_user"))) {
            return 0;
        }

        PropertyGroup go = new PropertyGroup();

        AuthTaskExecutor exe = new AuthTaskExecutor(model, this);

        // Failed items are neither queued nor reported. Each processed item's message update and
        // the running status share one event.
        for (BatchTaskItem cn : currBatch) {
            if (!cn.isFailed()) {
                cn.itemMessage = new TaskMessage("sync_location_writing_config");
                cn.itemStatus = TaskItem.ITEM_PROCESSING;
                go.addChild(new NodeUpdate2(cn.devId, cn.getMessageText(), id, cn));
                exe.addEntry(cn, new SetLocationWorker(this, cn), 1, null);
            }
        }

        if (maxBatchNo > 1) {
            // multi-batch sync
            go.addChild(createTaskStatusUpdateEvent(TaskBase.STATUS_RUNNING,
                    new TaskMessage("sync_location_to_devices_in_batches", currBatch.size(), batch, maxBatchNo)));
        } else {
            // single-batch sync
            go.addChild(createTaskStatusUpdateEvent(TaskBase.STATUS_RUNNING,
                    new TaskMessage("sync_location_to_devices", currBatch.size())));
        }

        model.fireTreeEvent(go);

        // write device configuration
        exe.runUntilDone();

        // Connections are released right after the writes, before the wait for restarts.
        releaseAllAcquiredConnections();

        go = new PropertyGroup();
        List<TaskItem> waitList = new ArrayList<>();
        for (BatchTaskItem cn : currBatch) {
            // Items that reached a terminal state during the write are left as they are. Devices
            // reporting firmware 7.2.0 or later join the wait list with discovery-based online
            // checks off. The others, including devices with no firmware version, finish at once
            // and get a sync request.
            if (!cn.isTerminal()) {
                Device d = cn.device;

                if (d.getFirmwareVersion() != null &&
                    d.getFirmwareVersion().isAtLeast(7, 2, 0)) {
                    cn.itemMessage = new TaskMessage("sync_location_complete_with_restart");
                    cn.itemStatus = TaskItem.ITEM_PROCESSING;
                    cn.onlineCheckViaDiscovery = false;
                    waitList.add(cn);
                } else {
                    cn.itemMessage = new TaskMessage("sync_location_complete");
                    cn.itemStatus = TaskItem.ITEM_FINISHED;

                    go.addChild(createSyncRequest(cn.device));
                    model.fireTreeEvent(go);
                }

                go.addChild(new NodeUpdate2(id, cn).withOperation(cn.getMessageText(), cn.devId));
            }
        }

        // issue a task update on the way out.
        go.addChild(createTaskStatusUpdateEvent(TaskBase.STATUS_RUNNING,
                new TaskMessage((maxBatchNo == 1) ?
                        "waiting_for_devices_to_come_online_message" :
                        "waiting_for_devices_to_come_online_in_batch_message",
                        waitList.size(), batch, maxBatchNo)));
        model.fireTreeEvent(go);

        // Clock.now() plus 5 is passed to awaitTasks along with the 240 cap, with
        // SyncLocationListener receiving the outcome; an empty wait list is passed as well.
        final int waitUntil = Clock.now() + 5;
        new TaskRunner3(waitList, model, this).
                awaitTasks(MAX_DEVICES_COME_BACK_WAIT_SECONDS, waitUntil, new SyncLocationListener(this));
        return 0;
    }

    private static NodeUpdate2 createSyncRequest(final Device d) {
        // This clears the user-defined flag on the device as a side effect, so the device drops
        // out of filterSyncable on later runs.
        d.setUserDefinedPosition(false);
        // Carries the device's current flags, which no longer include the user-defined position,
        // with forceNotify set.
        final NodeUpdate2 ret = new NodeUpdate2(d.getId());
        ret.flags = d.getFlags();
        ret.forceNotify = true;
        return ret;
    }

    @Override
    public TaskMessage getStartMessage() {
        // Counts every item, failed or waiting ones included.
        return new TaskMessage("sync_location_to_devices", items.size());
    }

    @Override
    public boolean canBeScheduled() {
        return true;
    }

    @Override
    public boolean canBeExecutedByAutomationRule() {
        return false;
    }
}
