/*
 * A task item that carries a batch number next to the base item's order number. It exposes the
 * batch number through getProperty and persists it under tag 10, after the base fields.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;

import unnamed.BinarySerializer;

public class BatchTaskItem extends TaskItem {
    @Expose
    int batchNo;

    public BatchTaskItem() {
    }

    /**
     * dev must be non-null because its id is read; the item starts as ITEM_WAITING and batchNo
     * stays 0 until set.
     */
    public BatchTaskItem(Device dev) {
        super();
        this.device = dev;
        this.devId = dev.getId();
        this.itemStatus = TaskItem.ITEM_WAITING;
    }

    @Override
    public Object getProperty(String property) {
        // "orderNoAndBatchNo" formats, for example, orderNo 3 and batchNo 2 as "3. (2)"; any other
        // name goes to the base item.
        if (property.equals("batchNo"))
            return this.batchNo;
        else if (property.equals("orderNoAndBatchNo"))
            return this.orderNo + ". (" + this.batchNo + ")";
        else
            return super.getProperty(property);
    }

    @Override
    public void saveAsBinary(BinarySerializer zs) {
        super.saveAsBinary(zs);

        zs.writeInt(this.batchNo, 10);
    }

    @Override
    public void loadFromBinary(BinarySerializer zs) {
        super.loadFromBinary(zs);

        this.batchNo = zs.readInt(10);
    }
}
