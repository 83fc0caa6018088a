/*
 * Carries out a removal once the user has confirmed it. It passes the selected nodes and rules to
 * the owning view's filterTemplates and shows a warning when any node is dropped. Each remaining
 * node is then submitted to the session if it can be removed.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

import java.util.Collection;
import java.util.HashSet;

final class RemoveConfirmListener
  implements ActionListener2
{
  private RemoveNodesAction2 owner;
  private HashSet nodes;
  private Collection rules;
  
  RemoveConfirmListener(final RemoveNodesAction2 owner, final HashSet nodes, final Collection rules)
  {
	this.owner = owner;
    
    this.nodes = nodes;
    this.rules = rules;
  }
  
  @Override
  public final void onAction(final ActionEvent2 e)
  {
    // Only the nodes returned here are handled in the loop below.
    final Collection notifiedNodes = this.owner.owner.filterTemplates(this.nodes, this.rules);
    // Only the counts are compared, so any dropped node triggers the warning; the other nodes are
    // still processed either way.
    if (notifiedNodes.size() != this.nodes.size())
    {
      String message = "Some of the templates will not be removed as they are still referenced by active rules.";
      Dialog.showMessage(message, "Warning", this.owner.owner);
    }
    
    for (final Object anotifiedNodes : notifiedNodes)
    {
      final Node task = (Node)anotifiedNodes;
      if (task
          .canBeRemoved(this.owner.owner.session))
      {
        // A node is submitted only when canBeRemoved is true and canRemoveNow returns null.
        if (task.canRemoveNow(this.owner.owner.session) == null) {
			this.owner.owner.session.submitNode(task);
		}
      }
      
    }
  }

}
