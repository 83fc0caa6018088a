/*
 * Uploads the configuration held in one stored backup to the devices of the task's items.
 * Connections are acquired first. The backup is then loaded by backupId and gunzipped, each
 * non-failed item is shown as processing, and one ConfigUploadLauncher per item is queued on an
 * OpBatcher and run. The finally block releases the connections and calls finish, so both also
 * happen after a runtime failure.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.statstracker.ConfigurationBackup;

import unnamed.BinarySerializer;
import unnamed.ConfigUploadLauncher;
import unnamed.NodeUpdate2;
import unnamed.NodeVisitor;
import unnamed.OpBatcher;
import unnamed.PropertyGroup;
import unnamed.SharedUtils;

public class UploadAndEditTask extends SimpleTask {
    
  /**
   * Id of the backup whose content is uploaded; persisted under tag 50.
   */
  @Expose  
  private int backupId;  

  public UploadAndEditTask()
  {      
      
  }
        
  @Override
  public String getShortName()
  {
      return "Upload and edit";
  }
  
  @Override
  public void execute()
  {        
      // If the connections are not acquired, the method returns before the try, so finish is not
      // called on this path.
      if (!acquireAllConnections("Proceed with uploading configurations for editing", "Cancel uploading", new TaskMessage("configuration_uploading_canceled_message")))
      {
          return;
      }      
       
      try
      {
      ConfigurationBackup backup = model.getBackup(backupId);
      // Decompressed once, and the same byte array is given to every launcher.
      byte[] configBytes = SharedUtils.gunzip(backup.configContentGzipped);
      
      PropertyGroup g= new PropertyGroup();   
      
      for (TaskItem item : items)
      {
          if (!item.isFailed())
          {
              item.itemMessage = new TaskMessage("uploading_configuration_for_editing_message");                    
              item.itemStatus = TaskItem.ITEM_PROCESSING;  
              
              g.addChild(new NodeUpdate2(item.devId, item.getMessageText(), this.id, item));
          }            
      } 
      
      // g.children.size() is read before the status event is added, so it counts only the item
      // updates.
      g.addChild(createTaskStatusUpdateEvent(TaskBase.STATUS_RUNNING, new TaskMessage("uploading_configuration_to_devices_message", g.children.size())));
      model.fireTreeEvent(g);      
      
      //add items to batcher
      OpBatcher b = new OpBatcher(this);      
      
      for (TaskItem item : items)
      {          
          if (!item.isFailed())
          {
              ConfigUploadLauncher launcher = new ConfigUploadLauncher(this, item, configBytes);
              b.addOp(item.device, launcher);             
          }         
      } 
      
      b.runAll();     
      }
      catch (RuntimeException e)
      {
      // Items not done yet fail, so finish reports the error rather than success.
      for (TaskItem item : items)
      {
          if (!item.isTerminal())
          {
              item.itemStatus = TaskItem.ITEM_FAILED;
              item.itemMessage = new TaskMessage("configuration_upload_error");
          }
      }
      // Rethrown after marking; the finally block still releases connections and calls finish.
      throw e;
      }
      finally
      {
      releaseAllAcquiredConnections();
      
      finish(new TaskMessage("configuration_uploaded_message"), new TaskMessage("configuration_upload_error"));
      }
  }
      
  @Override
  public TaskMessage getStartMessage()
  {
      return new TaskMessage("uploading_configuration_message");
  }

  @Override
  public void saveAsBinary(BinarySerializer out)
  {             
      super.saveAsBinary(out);   
      out.writeInt(backupId, 50);
  }

  @Override
  public void loadFromBinary(BinarySerializer in)
  {      
      super.loadFromBinary(in);   
      backupId = in.readInt(50);
  }
  
  @Override
  public String computeTaskName()
  {        
      return "Upload and edit configuration to " + this.getDevicesWord();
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
}
