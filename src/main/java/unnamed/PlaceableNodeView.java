package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.ui.liveview.ViewInfo;
import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;

/**
 * Glyph of a placeable node, anchored at the node's earth position on maps and at its scene
 * position on diagrams.
 */
public abstract class PlaceableNodeView extends Glyph {
	protected static final GLColor selectionColor = GLColor.fromRgb(0x05ADEE);
	protected static final GLColor activeColor = GLColor.fromRgb(0x05ADEE);
	protected static final GLColor defaultColor = GLColor.DARK_GRAY;
	public static final GLColor labelTextColor = GLColor.DARK_GRAY;
	public Bounds shape;
	protected float zoom = 1.0f;
	protected ViewInfo viewInfo;

	public abstract PlaceableNode getNode();

	public abstract float getZoom();

	protected abstract Bounds createShape(Scene scene);

	public final void setViewInfo(ViewInfo viewInfo) {
		this.viewInfo = viewInfo;
	}

	@Override
	public final Point getAnchor(Scene scene, boolean end) {
		return scene.canPan() ? scene.toScreen(getNode().getEarthPos()) : scene.toLocalPoint(getNode().getScenePos());
	}

	@Override
	public final EarthPoint getGeoAnchor(Scene scene, boolean end) {
		return getNode().getEarthPos();
	}

	@Override
	public final Bounds getHitArea(Scene scene) {
		return createShape(scene);
	}

	@Override
	public final boolean containsPoint(Point point) {
		return this.shape != null && this.shape.contains(point);
	}
}
