/*
 * A map scene that draws tiles from a provider chosen by useOsm and positions glyphs and marker
 * widgets over them. The controller holds the centre, zoom level and viewport; it is created
 * lazily on the first layout or overlay-alpha request, and every projection, animation and draw
 * reads it. Requested views and glyph targets are stored as pending and applied in layout, once
 * the controller and viewport exist. drawOverlay lays out again when needsRedraw is set, then
 * draws tiles, places children and draws glyphs inside the scene's clip.
 */
package unnamed;

import com.alvavia.ac.model.nodes.ViewPoint;
import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;

import java.util.Iterator;

public final class MapView extends Scene {

	/**
	 * Read only when initController runs, so a change takes effect only after the controller is
	 * rebuilt.
	 */
	public boolean useOsm = false;
	public MapController controller;

	public MapView() {
		this.scale = 1.0f;
		this.arranger = new GlyphCollector();
	}

	public void initController() {
		// Keeps the current centre when the controller is rebuilt; otherwise it starts at the
		// default location.
		final EarthPoint center = this.controller != null ? this.controller.center : NodeLayout2.defaultLocation;
		this.controller = MapProviders.getInstance().createTile(this.useOsm ? "osm" : "bing", center, 12, this);
		updateScaleFactor();
	}

	public final void updateScaleFactor() {
		try {
			final float zoom = this.controller.zoomLevel;
			float factor;
			if (zoom <= 12.0f) {
				factor = 0.0f;
			} else if (zoom >= 19.0f) {
				factor = 1.0f;
			} else {
				// Maps zoom 12..19 linearly onto 0..1, so zoom 15.5 gives a factor of 0.5.
				factor = (zoom - 12.0f) / 7.0f;
			}
			applyZoom(factor);
		} catch (final Throwable t) {
			log("oops scale factor failed " + t);
		}
	}

	@Override
	public final void animateToView(final ViewPoint newView, final int transitionTime) {
		// The zoom level changes at once; only the centre is animated.
		this.controller.zoomLevel = newView.height;
		final EarthPoint newCenter = new EarthPoint(newView.centerY / 1.0E6f, newView.centerX / 500000.0f);
		if (transitionTime > 0) {
			final float oldLat = this.controller.center.lat;
			final float oldLon = this.controller.center.lon;
			final float deltaLat = newCenter.lat - oldLat;
			final float deltaLon = newCenter.lon - oldLon;
			final MapTransitionAnimation anim = new MapTransitionAnimation(this, oldLat, deltaLat, oldLon, deltaLon);
			Animator2.startAnimation(anim, transitionTime, 10);
		} else {
			setCenter(newCenter);
		}
		// Runs after the zoom update so that both the alpha and the scale factor reflect the new
		// level.
		getOverlay().setZoom(computeOverlayAlpha());
		updateScaleFactor();
	}

	@Override
	public final void centerOnGlyph(final Object geoObject, final boolean animated) {
		final Glyph glyph = this.keyToGlyph.get(geoObject);
		// A key with no glyph is ignored.
		if (glyph == null) {
			return;
		}
		final EarthPoint newCenter = glyph.getGeoAnchor(this, false);
		if (animated) {
			final float oldLat = this.controller.center.lat;
			final float oldLon = this.controller.center.lon;
			final float deltaLat = newCenter.lat - oldLat;
			final float deltaLon = newCenter.lon - oldLon;
			final MapFlyToAnimation anim = new MapFlyToAnimation(this, oldLat, deltaLat, oldLon, deltaLon);
			// The fixed 500 goes in the same argument slot as animateToView's transitionTime.
			Animator2.startAnimation(anim, 500, 10);
		} else {
			setCenter(newCenter);
		}
	}

	public final void setCenter(final EarthPoint newCenter) {
		this.controller.center = newCenter;
	}

	@Override
	public final EarthPoint toGeo(final Point point) {
		return this.controller.source.screenToEarth(point, this.controller.center, this.controller.viewport, this.controller.zoomLevel);
	}

	@Override
	public final Point toScreen(final EarthPoint point) {
		return this.controller.source.earthToScreen(point, this.controller.center, this.controller.viewport, this.controller.zoomLevel);
	}

	@Override
	public final boolean canPan() {
		return true;
	}

	@Override
	public final boolean hasOverlay() {
		return true;
	}

	@Override
	public final void reset() {
		if (this.layout instanceof LocationRenderer) {
			((LocationRenderer) this.layout).positions.clear();
			invalidate();
		}
		this.arranger.clear();
	}

	@Override
	public final void layout(final Canvas g) {
		if (this.controller == null) {
			initController();
		}
		// The viewport has to be current before pending view changes project anything.
		this.controller.viewport = this.bounds;
		if (this.pendingViewPoint != null) {
			animateToView(this.pendingViewPoint, this.pendingViewLevel);
			// Cleared after use so each pending request runs only once.
			this.pendingViewPoint = null;
		}
		if (this.pendingTarget != null) {
			centerOnGlyph(this.pendingTarget, this.pendingAnimated);
			this.pendingTarget = null;
		}
		super.layout(g);
		this.needsRedraw = false;
	}

	@Override
	public final void drawOverlay(final Canvas g) {
		frameCount = Clock.now();
		elapsedMillis = (int) (System.currentTimeMillis() - startTime);

		if (this.needsRedraw) {
			layout(g);
		}
		// The saved clip is restored at the end, so drawing outside the map does not inherit the
		// map's clip.
		final Bounds savedClip = g.clip(this.bounds);
		this.controller.center = this.controller.source.offsetPoint(this.controller.center, this.controller.viewport, this.controller.zoomLevel);
		g.setColor(GLColor.WHITE);
		final Bounds clip = g.getClip();
		g.clip(this.controller.viewport);
		final ScreenTile[][] tiles = this.controller.source.buildTiles(this.controller.center, this.controller.viewport, this.controller.zoomLevel);
		this.controller.source.renderTiles(tiles, g);
		this.controller.source.draw(g, this.controller.viewport);
		this.controller.source.drawAt(g, this.controller.viewport, this.controller.center, this.controller.zoomLevel);
		g.setClip(clip);
		if (this.layout != null) {
			this.layout.layoutChildren(g, this.children);
		}
		// Checked again so that a redraw flagged while tiles or children were processed is handled
		// in this same frame.
		if (this.needsRedraw) {
			layout(g);
		}
		if (this.gridBounds != null) {
			g.setColor(GLColor.WHITE);
			g.drawRect(toLocalBounds(this.gridBounds));
		}
		paintGlyphs(g);
		final Iterator<Widget> i = this.children.iterator();
		while (i.hasNext()) {
			final Widget widget = i.next();
			widget.draw(g);
		}
		g.setClip(savedClip);
	}

	@Override
	public final float getScale() {
		return 1.0f;
	}

	public final float computeOverlayAlpha() {
		if (this.controller == null) {
			initController();
		}
		final int maxZoom = this.controller.source.getZoomLevel();
		final int maxLevel = maxZoom - 4;
		// Example: a source zoom of 20 gives a maxLevel of 16; at zoom 12 the alpha is 1 - 8/16 =
		// 0.5, and at zoom 4 it is 1.
		final float alpha = 1.0f - (float) (this.controller.zoomLevel - 4) / maxLevel;
		return alpha;
	}
}
