/*
 * Runs after the removal is confirmed: it gathers the ids of the backups selected in the panel's
 * tree and asks the client session to remove them.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Backup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

final class DeleteBackupsConfirm implements ActionListener2
{
	private DeleteBackupsAction owner;
	
	DeleteBackupsConfirm(DeleteBackupsAction action)
	{
		this.owner = action;
	}

	@Override
	public final void onAction(ActionEvent2 e) 
	{
		List<Integer> ids = new ArrayList<Integer>();
		HashSet<?> selected = owner.owner.tree.getSelectedItems();
		// Selected items that are not Backup nodes are skipped; if none qualify, removeIds still
		// gets an empty list.
		for (Object item : selected)
			if (item instanceof Backup)
				ids.add(((Backup)item).getId());

		MainController.getInstance().getClient().removeIds(ids);
	}
}
