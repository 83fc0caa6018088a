/*
 * Passes model change events on to a TaskGroupView. Node events matter only for task nodes:
 * additions and reparenting refresh the tree and status icon, and updates refresh the open task
 * page when it shows the changed task. Removals only refresh the tree. onTreeEvent sends
 * discovery, device and setting events to the page on top of the view's page stack, matching on
 * both the event type and the page type.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.tree.Node;

final class TaskTreeListener extends ModelListenerAdapter
{

	private TaskGroupView owner;

	TaskTreeListener(final TaskGroupView owner)
	{
		this.owner = owner;
	}
	   
	@Override
	public void onNodeAdded(final Node node, final int childIndex)
	{
      // Events for other node types are ignored.
      if ((node instanceof TaskBase))
      {
    	  TaskBase task = (TaskBase)node;
    	  // Templates skip the task and icon updates, but the tree is refreshed for every added
    	  // task.
    	  if (!task.isTemplate()) {
    		  this.owner.onTaskUpdated(task);
    		  this.owner.updateStatusIcon();
    	  }     	  
    	  this.owner.refreshTree(Boolean.valueOf(true));
      }
	}
	   
	@Override
	public void onNodeUpdated(Node node) {
		if ((node instanceof TaskBase)) {
			TaskBase task = (TaskBase) node;

			// Only the page on top of the stack is touched, and only when it shows this exact task
			// object.
			if (!owner.pageStack.isEmpty() && owner.pageStack.peek().getTask() == task) {
				AbstractTaskPanel tpanel = owner.pageStack.peek();

				// If the status is unchanged the page only refreshes its status; otherwise the
				// panel is passed to TaskGroupView.updateTaskPanel.
				if (tpanel.getLastStatus() == task.getStatus()) {
					tpanel.refreshStatus();
				} else {
					TaskGroupView.updateTaskPanel(tpanel, task);
				}
			}
		}
	}

	@Override
	public void onNodeReparented(Node node, int newIndex) {
		if ((node instanceof TaskBase)) {
			TaskBase task = (TaskBase) node;

			if (!owner.pageStack.isEmpty() && owner.pageStack.peek().getTask() == task) {
				TaskGroupView.updateTaskPanel(owner.pageStack.peek(), task);
			}
			// The icon and tree are refreshed for any reparented task, whether or not a page shows
			// it.
			owner.updateStatusIcon();
			owner.refreshTree(Boolean.valueOf(true));
		}
	}

	@Override
	public void onNodeRemoved(final int childId)
	{
		// The removed node is not checked; every removal refreshes the tree, passing false where
		// additions pass true.
		this.owner.refreshTree(Boolean.valueOf(false));
	}



	@Override
	public void onTreeEvent(final TreeListener treeEvent)
    {
      // With no page open, no event is handled.
      if (this.owner.pageStack.isEmpty()) {
		return;
	}
      
      final AbstractTaskPanel page = this.owner.pageStack.peek();
      // Each branch returns once it has handled the event; an event whose page type does not match
      // falls through to the later checks.
      if ((treeEvent instanceof DiscoveryUpdate))
      {
        if ((page instanceof DiscoverPanel))
        {
          final DiscoveryUpdate taskDiscoveryUpdate = (DiscoveryUpdate)treeEvent;
          final DiscoverPanel disc = (DiscoverPanel)page;
          disc.onDiscoveryUpdate(taskDiscoveryUpdate);
          return;
        }
      }     
      
      if ((treeEvent instanceof NodeUpdate))
      {
        if ((page instanceof DiscoverPanel))
        {
          final NodeUpdate deviceUpdated = (NodeUpdate)treeEvent;
          final DiscoverPanel disc = (DiscoverPanel)page;
          disc.onDeviceUpdate(deviceUpdated);
          return;
        }
      }
      
      if ((treeEvent instanceof NodeUpdate2))      
      {
    	  if ((page instanceof DiscoverPanel))
    	  {
            final NodeUpdate2 deviceUpdated = (NodeUpdate2)treeEvent;          
            Device device = (Device)this.owner.session.getNode(deviceUpdated.deviceId);
            
            final DiscoverPanel disc = (DiscoverPanel)page;
            // The device is looked up only to check that it exists; when it is found, all four
            // tables are refilled from their device lists.
            if(device != null)
            {
               disc.populateTable(disc.newTable, disc.newDevices);
               disc.populateTable(disc.existingTable, disc.existingDevices);
               disc.populateTable(disc.notFoundTable, disc.notFoundDevices);
               disc.populateTable(disc.failedTable, disc.failedDevices);
            }
            
            return;
    	  }
      }
    	   if ((treeEvent instanceof IntSetting))
      {
        if ((page instanceof ConfigureTaskHandler))
        {
          final IntSetting intTaskparam = (IntSetting)treeEvent;
          final ConfigureTaskHandler disc = (ConfigureTaskHandler)page;
          // The refresh is posted as a runnable on the page rather than run at once, and only when
          // the task id equals the setting's value.
          if (disc.task.id == intTaskparam.value && disc.task.id == disc.task.id) {
        	  disc.postRunnable(new ConfigureRefreshRunnable(disc));   	  
          }
        }
      }
      

      
    }
	   
	   

	
}
