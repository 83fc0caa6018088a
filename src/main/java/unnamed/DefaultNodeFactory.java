/*
 * Supplies the plain DeviceLabelNode for each device and a LinkPainter joining it to its parent
 * view, for use while the view tree is built.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.ui.liveview.ViewInfo;

final class DefaultNodeFactory implements NodeFactory {
	@Override
	public final DeviceLabelNode createNode(Device node,
			AbstractServerModel serverModel) {
		return new DeviceLabelNode(node, serverModel);
	}

	@Override
	public final LinkPainter createView(PlaceableNodeView parentView,
			DeviceLabelNode nodeView, ViewInfo viewInfo) {
		return new LinkPainter(parentView, nodeView, viewInfo);
	}
}
