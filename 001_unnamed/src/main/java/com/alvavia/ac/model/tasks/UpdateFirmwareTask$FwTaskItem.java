package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Firmware;

import unnamed.BinarySerializer;
import unnamed.NodeTree;

/**
 * One device's entry in a firmware update task, with its target firmware, previous version and
 * batch number.
 */
public class UpdateFirmwareTask$FwTaskItem extends TaskItem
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
            // Display form such as "3. (2)" for order number 3 in batch 2.
            return Integer.valueOf(orderNo) + ". (" +  batchNo + ")";
        }
        
        return super.getProperty(name);
    }
    
    @Override
    public void setProperty(String name, Object val)
    {
        // Only firmwareId can be set; other names are ignored and do not reach the superclass.
        if (name.equals("firmwareId"))
        {
            this.firmwareId = ((Integer)val).intValue();
            
            // Zero means no firmware picked, so no lookup is done and fw keeps its previous value.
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
    
    public Firmware fw;
    
    public UpdateFirmwareTask$FwTaskItem(Device dev)
    {
        super(dev);            
        // Stays empty when the device reports no firmware version.
        prevFirmware = "";
        
        FirmwareVersion fwversion = dev.getFirmwareVersion(); 
        if (fwversion != null)
        {
            prevFirmware = fwversion.getDisplayVersion();
        }    
    }
    
    /**
     * No-argument constructor used when loading; fields are filled by loadFromBinary.
     */
    public UpdateFirmwareTask$FwTaskItem()
    {
        
    }
    
    @Override
    public final void onUpdate(NodeTree n)
    {
        // Re-resolves fw from the tree on update, because fw itself is neither exposed nor
        // serialized.
        fw = (Firmware)n.getNode(firmwareId);
    }
    
    @Override
    public void saveAsBinary(BinarySerializer out)
    {
        super.saveAsBinary(out);
        // Field ids 10 to 12 must stay the same to read items saved earlier.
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
