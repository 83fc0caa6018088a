/*
 * Starts removing the nodes selected in a TaskGroupView. It gathers the rules to check against and
 * builds a confirmation question. It then hands the selection to a RemoveConfirmListener, which
 * does the actual removal.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Rule;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.ac.model.tasks.TaskTemplatesGroup;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

final class RemoveNodesAction2
  implements ActionListener2
{
  final TaskGroupView owner;
  
  RemoveNodesAction2(final TaskGroupView owner) {
	  this.owner = owner;
  }
 
  @Override
  public final void onAction(final ActionEvent2 e)
  {
    final Collection rules = new ArrayList();
    // Rules are collected only for template groups; other groups pass an empty list.
    if (this.owner.groupClass == TaskTemplatesGroup.class)
    {
      rules.addAll(MainController.getCurrentClient().getRoot().collectNodesByClassToNodeList(Rule.class));
     
    }
    
      final HashSet nodes = this.owner.tree.getSelectedNodes();
      // With nothing selected, no dialog is shown.
      if (nodes.size() == 0) {
		return;
	}
      
      String text;
      // A HashSet has no defined order, so this is an arbitrary selected node, and its type names
      // the whole selection. Example: three tasks give "Remove 3 Task(s) ?".
      Node first = (Node)nodes.iterator().next();
   
      text = "Remove " + nodes.size() + " " + (first instanceof TaskBase ? "Task" : first.getGenericNodeName()) + "(s) ?";
      if (nodes.size() == 1) {
		text = "Remove " + first.getNodeName() + "?";
	}
      
      // The same set object is passed on, so the listener works on the selection taken here.
      Dialog.showConfirmation(text, "Yes", "No", this.owner, new RemoveConfirmListener(this, nodes, rules));
   
  
  }
  
}
