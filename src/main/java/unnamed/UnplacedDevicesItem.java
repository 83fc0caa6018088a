/*
 * Tree-list item for the unplaced-devices folder node. Node, key and label come from the wrapped
 * folder, and the selected icon variant is chosen while the inherited selection contains it.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.UnplacedDevicesFolder;

public final class UnplacedDevicesItem extends LabelledNode {
    private UnplacedDevicesFolder folder;
    
    public UnplacedDevicesItem(UnplacedDevicesFolder folder) {
        this.folder = folder;
    }
    
    @Override
    public final PlaceableNode getNode() {
        return folder;
    }

    @Override
    public final boolean isEnabled() {
        return selection.contains(folder);
    }
    
    
    @Override
    public final int[] getLabelWidths() {
        // Returns null, where ThirdpartyDeviceItem supplies the device's tag styles.
        return null;
    }
    
    @Override
    public final Object getKey() {
        return folder;
    }

    @Override
    public final String getLabelText() {
        return folder.getNodeName();
    }

    @Override
    public final void drawSelection(Canvas canvas) {
    }

    @Override
    public final String getIconPath() {
        // Tied to the same selection test as isEnabled.
        return selection.contains(folder)
            ? "artwork/ubntnew_unplaced_devs_folder_large2_selected.png"
            : "artwork/ubntnew_unplaced_devs_folder_large2.png";
    }
    
    @Override
    public final int getIconWidth() {
        return 30;
    }
}
