/*
 * Builds DeviceNodePainter objects, returned through the DeviceLabelNode type, while links use the
 * same LinkPainter as DefaultNodeFactory; NodeLayout2 exposes an instance as extendedFactory.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.ui.liveview.ViewInfo;

/**
 * Creates device painters in place of the default device labels.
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
		return new LinkPainter(parentView, nodeView, viewInfo);
	}
}
