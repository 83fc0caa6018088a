/*
 * Keeps the firmware update editor's selectors current as nodes change. An added Firmware node
 * refreshes them with that firmware offered for preselection. Removing a node whose id is in the
 * editor's cached firmware list refreshes them without a preselection.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.lib.tree.Node;

final class FirmwareNodeListener extends ModelListenerAdapter
{
    private FirmwareUpdateEditor owner;

    FirmwareNodeListener(FirmwareUpdateEditor owner) {
    	this.owner = owner;
    }
    
    @Override
    public final void onNodeRemoved(int nodeId) {
        if (owner.firmwares != null) {
            for (final Firmware researched : owner.firmwares) {
                if (researched.getId() == nodeId) {
                    owner.refreshFirmwareSelectors(null);
                    return;
                }
            }
        }
    }
    
	@Override
	public final void onNodeAdded(final Node node, final int addedIdx)
    {
        if (node instanceof Firmware) {
        	owner.refreshFirmwareSelectors((Firmware)node);
        }
    }

}
