package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.ui.liveview.ViewInfo;

/**
 * Creates device painters and arrowed link views in place of the default ones.
 */
final class ExtendedNodeFactory implements NodeFactory {
	@Override
	public final DeviceLabelNode createNode(Device node,
			AbstractServerModel serverModel) {
		return new DeviceNodePainter(node, serverModel);
	}

	@Override
	public final LinkPainter createView(PlaceableNodeView parentView,
			DeviceLabelNode nodeView, ViewInfo viewInfo) {
		return new LinkArrowView(parentView, nodeView, viewInfo);
	}
}
