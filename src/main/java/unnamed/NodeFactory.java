/*
 * Lets buildViewTree swap how device nodes and their parent links are drawn, chosen through
 * NodeLayout2.setFactory.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.ui.liveview.ViewInfo;

public interface NodeFactory {
	public DeviceLabelNode createNode(Device node,
			AbstractServerModel serverModel);
	
	public LinkPainter createView(PlaceableNodeView parentView,
			DeviceLabelNode nodeView, ViewInfo viewInfo);
}
