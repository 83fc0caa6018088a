/*
 * Runs after a restore is confirmed: it takes the selection path in the backups tree and asks the
 * client session to restore by node id.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

import java.util.List;

final class RestoreDatabaseConfirm implements ActionListener2
{
	private RestoreDatabaseAction owner;
	
	RestoreDatabaseConfirm(RestoreDatabaseAction action)
	{
		this.owner = action;
	}
	
	@Override
	public final void onAction(ActionEvent2 e) 
	{
		List<Node> selected = (List) owner.owner.tree.getSelectionPath();
		// Only the first node of the path is used, and an empty selection does nothing.
		if (selected.size() > 0) 
		{
			ClientSession sess = MainController.getInstance().getClient();
			sess.restoreBackup(selected.get(0).id);
		}
	}
}
