/*
 * Keeps a list of glyphs indexed by key, a pan origin and a scale, and paints the glyphs through
 * an Arranger that culls them to the view and resolves overlaps. drawOverlay is the per-frame
 * path: layout when needsRedraw is set, then background, clip, grid, glyphs, the grid-bounds
 * rectangle and child widgets, and finally the clip is restored. Each method that changes origin
 * or scale clears the arranger's cached list and glyphCache. A pending view point or target is
 * consumed by the next layout. Every live scene sits in a static list, which invalidateAll and
 * invalidateOthers walk.
 */
package unnamed;

import com.alvavia.ac.model.nodes.ViewPoint;
import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Widget container with custom glyph rendering support.
 * Extends Group with ability to draw lightweight Glyph objects directly
 * on the canvas without creating Widget instances.
 */
public class Scene extends Container2 {
    private List<Glyph> glyphList;
    /**
     * Per-glyph data stored by putGlyphData. It is emptied on origin, scale and layout changes, so
     * entries only hold for the current view.
     */
    protected Map<Glyph, Object> glyphCache;
    private GLColor background;
    /**
     * Pan offset passed to every view/local conversion. Some methods change it in place and others
     * replace the object (scrollTo, zoomAround), so a Point obtained from getOrigin can go stale.
     */
    protected Point origin;
    public Bounds gridBounds;
    /**
     * The origin relative to the bounds' top-left corner, kept in step by syncOrigin.
     */
    private Point localOrigin;
    /**
     * zoomAround clamps this to 0.01..2.54; setScale does not clamp.
     */
    public float scale;
    private boolean gridVisible;
    public Arranger arranger;
    /**
     * Consumed once by layout. If a pending view point is also set, that wins and the target waits
     * for a later layout.
     */
    public Object pendingTarget;
    public boolean pendingAnimated;
    public ViewPoint pendingViewPoint;
    /**
     * Passed to animateToView as the duration; 0 jumps without animating.
     */
    public int pendingViewLevel;
    /**
     * Stays 1.0 until updateZoomFactor runs, although the initial scale of 0.3 would map to about
     * 0.35.
     */
    public float zoomFactor = 1.0f;
    private float zoomMin = 0.03f;
    private float zoomMax = 0.8f;
    private Runnable tickCallback;
    public List<SceneListener> listeners;
    private static List<Scene> instances;
    private ZoomControl overlay;
    public GLColor gridColor;
    /**
     * A later glyph with the same key replaces the earlier one here, while both stay in glyphList.
     */
    public Map<Object, Glyph> keyToGlyph;
    /**
     * Painted after every other glyph, whether or not it is in the visible list.
     */
    public Glyph focusedGlyph;
    private Cancellable cancelAction;
    private Point margin;
    public GLColor gridMajorColor;
    private List<Glyph> visibleGlyphs;
    private boolean interactionLocked;
    private Integer pendingValue;
    public long startTime;
    public int frameCount;
    public int elapsedMillis;
    public Selection selection;

    public Scene() {
        this.glyphList = new ArrayList<Glyph>();
        this.glyphCache = new HashMap<Glyph, Object>();
        this.gridColor = new GLColor(0.28f, 0.28f, 0.28f);
        this.gridMajorColor = new GLColor(0.35f, 0.35f, 0.35f);
        new GLColor(1.0f, 1.0f, 1.0f, 0.5f);
        this.keyToGlyph = new HashMap<Object, Glyph>();
        this.origin = new Point(0, 0);
        this.localOrigin = new Point(0, 0);
        this.scale = 0.3f;
        this.arranger = new GlyphCollector();
        this.margin = new Point(20, 20);
        this.startTime = System.currentTimeMillis();
        this.listeners = new ArrayList<SceneListener>();
        // Every new scene is tracked until onRemoved removes it; invalidateAll and
        // invalidateOthers walk this list.
        Scene.instances.add(this);
    }

    /**
     * The factor is stored without a range check, and every glyph in glyphList is told, not only
     * the visible ones.
     */
    public final void applyZoom(final float factor) {
        this.zoomFactor = factor;
        for (final Glyph glyph : this.glyphList) {
            glyph.onScaleChanged();
        }
    }

    public final boolean dispatchEvent(final BaseEvent baseEvent) {
        // For events of type 20, the tick callback, if set, runs before the event is passed to the
        // superclass dispatch.
        if (baseEvent.eventType == 20 && this.tickCallback != null) {
            this.tickCallback.run();
        }
        return super.dispatchEvent(baseEvent);
    }

    /**
     * Type 28 resets the state to 0; true is returned for every event type.
     */
    protected final boolean handleEvent(final BaseEvent baseEvent) {
        switch (baseEvent.eventType) {
            case 28: {
                this.notifyState(0);
                break;
            }
        }
        return true;
    }

    public final Object getGlyphData(final Glyph glyph) {
        return this.glyphCache.get(glyph);
    }

    public final boolean isModal() {
        return true;
    }

    public final void putGlyphData(final Glyph glyph, final Object data) {
        this.glyphCache.put(glyph, data);
    }

    /**
     * Returns a MapView when enabled, otherwise a plain Scene; any Throwable from construction is
     * rethrown wrapped in a RuntimeException.
     */
    public static Scene applyEnabled(final boolean enabled) {
        try {
            if (enabled) {
                return new MapView();
            }
            return new Scene();
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    public void reset() {
    }

    /**
     * Target scale is the smaller bounds side over the smaller viewPoint side. Example: bounds
     * 800x600 and a 2000x1500 view point give 600/1500 = 0.4, so from scale 0.3 the delta is 0.1.
     * A zero-sized bounds side is treated as 1 so the target scale stays positive. With duration 0
     * the result is applied at once; otherwise ZoomAnimation applies it over time inside a
     * notifyCapture(true)/(false) pair.
     */
    public void animateToView(final ViewPoint viewPoint, final int duration) {
        final Point currentCenter = this.toViewPoint(this.bounds.getCenterPoint());
        final Point targetCenter = new Point(viewPoint.centerX, viewPoint.centerY);
        final int deltaX = targetCenter.x - currentCenter.x;
        final int deltaY = targetCenter.y - currentCenter.y;
        final float scale = this.scale;
        final int targetSize = Math.min(viewPoint.width, viewPoint.height);
        int viewSize = Math.min(this.bounds.width, this.bounds.height);
        if (viewSize == 0) {
            viewSize = 1;
        }
        final float scaleDelta = (float) viewSize / targetSize - scale;
        if (duration == 0) {
            final int x = currentCenter.x + deltaX;
            final int y = currentCenter.y + deltaY;
            final float newScale = scale + scaleDelta;
            // Done in this order because setScale itself clears nothing and leaves zoomFactor
            // unchanged.
            this.glyphCache.clear();
            this.setScale(newScale);
            this.updateZoomFactor();
            this.scrollTo(new Point(x, y));
            this.invalidate();
            return;
        }
        this.notifyCapture(true);
        final ZoomAnimation zoomAnimation = new ZoomAnimation(this, currentCenter, deltaX, deltaY, scale, scaleDelta);
        Animator2.startAnimation(zoomAnimation, duration, 10L);
    }

    /**
     * Puts the given view-space point at the bounds center. The origin is zeroed first so that
     * toLocalPoint converts the point without the previous pan offset; syncOrigin runs after each
     * change to keep localOrigin consistent.
     */
    void scrollTo(final Point point) {
        final Point center = this.bounds.getCenter();
        this.origin = new Point(0, 0);
        this.syncOrigin();
        this.origin = center.minus(this.toLocalPoint(point));
        this.syncOrigin();
    }

    /**
     * Moves the origin by the distance from the glyph's hit-area center to the bounds center.
     * Example: hit center (500,300), bounds center (400,300) and origin (0,0) give origin
     * (-100,0). An unknown key or missing bounds does nothing, and the animated case runs a 500 ms
     * PanAnimation.
     */
    public void centerOnGlyph(final Object key, final boolean animated) {
        final Glyph glyph = this.keyToGlyph.get(key);
        if (glyph == null) {
            return;
        }
        if (this.bounds == null) {
            return;
        }
        final Point centerPoint = glyph.getHitArea(this).getCenterPoint();
        final int centerX = this.bounds.getCenterX();
        final int centerY = this.bounds.getCenterY();
        final int x = this.origin.x;
        final int y = this.origin.y;
        final int offsetX = centerPoint.x - centerX;
        final int offsetY = centerPoint.y - centerY;
        if (!animated) {
            this.origin.x = x - offsetX;
            this.origin.y = y - offsetY;
            this.invalidate();
            return;
        }
        if (this.pendingValue != null) {
            this.pendingValue.intValue();
        }
        this.notifyCapture(true);
        final PanAnimation panAnimation = new PanAnimation(this, x, offsetX, y, offsetY);
        Animator2.startAnimation(panAnimation, 500L, 10L);
    }

    public boolean canPan() {
        return false;
    }

    public final Widget findTargetAt(final Point point) {
        Widget targetAt = null;
        if (this.overlay != null) {
            targetAt = this.overlay.findTargetAt(point);
        }
        if (targetAt != null) {
            return targetAt;
        }
        return super.findTargetAt(point);
    }

    public final Glyph findGlyphAt(final Point point) {
        this.computeViewBounds();
        // Passing a null canvas defers the overlap pass, which leaves the arranger dirty so the
        // next paint reruns it. Among interactive glyphs, the first in list order whose hit area
        // contains the point is returned.
        final List<Glyph> collect = this.arranger.collect(this, null);
        for (final Glyph glyph : collect) {
            if (glyph.isInteractive() && glyph.getHitArea(this).contains(point)) {
                return glyph;
            }
        }
        for (final Glyph glyph : collect) {
            if (!glyph.isInteractive() && glyph.containsPoint(point)) {
                return null;
            }
        }
        return null;
    }

    private void invalidate2() {
        this.arranger.clear();
        this.clearCache();
    }

    /**
     * Clears the cached glyph list and data of every tracked scene; none of them is invalidated
     * for redraw here.
     */
    public static void invalidateAll() {
        for (final Scene scene : Scene.instances) {
            scene.arranger.clear();
            scene.clearCache();
        }
    }

    /**
     * Clears the other scenes first and this one last, each through invalidate2.
     */
    public final void invalidateOthers() {
        for (final Scene scene : Scene.instances) {
            if (scene == this) {
                continue;
            }
            scene.invalidate2();
        }
        this.invalidate2();
    }

    public final void onRemoved() {
        for (final Glyph glyph : this.glyphList) {
        }
        // After this the static list no longer reaches the scene, so invalidateAll skips it.
        Scene.instances.remove(this);
    }

    /**
     * Converts both bounds corners to view space, so width and height come out in view units.
     */
    private Bounds computeViewBounds() {
        final Point topLeft = this.toViewPoint(new Point(this.bounds.left, this.bounds.top));
        final Point bottomRight = this.toViewPoint(new Point(this.bounds.getRight(), this.bounds.getBottom()));
        return new Bounds(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
    }

    public final void addListener(final SceneListener sceneListener) {
        this.listeners.add(sceneListener);
    }

    static {
        Scene.instances = new ArrayList<Scene>();
    }

    /**
     * The glyph gets the scene's selection as it is at this moment. The arranger is not cleared,
     * so a cached visible list misses the new glyph until the next clear, for example at layout. A
     * glyph with a null key is listed but cannot be found by key or centered on.
     */
    public final void addGlyph2(final Glyph glyph) {
        this.glyphList.add(glyph);
        glyph.setSelection(this.selection);
        glyph.setScene(this);
        final Object key = glyph.getKey();
        if (key != null) {
            this.keyToGlyph.put(key, glyph);
        }
    }

    public final Glyph getGlyphByKey(final Object key) {
        return this.keyToGlyph.get(key);
    }

    public final Widget insertAt(final Widget widget, final int index) {
        // Every call throws, so glyphs enter only through addGlyph2.
        throw new RuntimeException("addGlyph() method should be used for adding glyph-widgets to the scene");
    }

    /**
     * The stored key is used by the next layout, which calls centerOnGlyph and then clears it.
     */
    public final void setPendingTarget(final Object key, final boolean pendingAnimated) {
        this.pendingTarget = key;
        this.pendingAnimated = pendingAnimated;
        this.invalidate();
    }

    public final void setPendingViewPoint(final ViewPoint pendingViewPoint, final int pendingViewLevel) {
        this.pendingViewPoint = pendingViewPoint;
        this.pendingViewLevel = pendingViewLevel;
        this.invalidate();
    }

    private void syncOrigin() {
        this.localOrigin.x = this.origin.x - this.bounds.left;
        this.localOrigin.y = this.origin.y - this.bounds.top;
    }

    /**
     * Order matters: localOrigin is synced before any pending move, pending moves run before the
     * arranger and cache are cleared, and needsRedraw is reset so drawOverlay does not lay out
     * again. The overlay is placed at the bounds' top-left plus margin; with left 100, top 50 and
     * the default margin (20,20), it sits at (120,70) at its measured size.
     */
    public void layout(final Canvas canvas) {
        this.syncOrigin();
        if (this.pendingViewPoint != null) {
            this.animateToView(this.pendingViewPoint, this.pendingViewLevel);
            this.pendingViewPoint = null;
        }
        else if (this.pendingTarget != null) {
            this.centerOnGlyph(this.pendingTarget, this.pendingAnimated);
            this.pendingTarget = null;
        }
        this.arranger.clear();
        this.needsRedraw = false;
        if (this.overlay != null) {
            final Bounds bounds = this.bounds;
            final Size measure = this.overlay.measure((Size) null, canvas);
            this.overlay.applyBounds(new Bounds(bounds.left + this.margin.x, bounds.top + this.margin.y, measure.width, measure.height));
            this.overlay.layout(canvas);
        }
        this.clearCache();
    }

    /**
     * Returns a new default Point whatever the input.
     */
    public Point toScreen(final EarthPoint earthPoint) {
        return new Point();
    }

    /**
     * Returns a new default EarthPoint whatever the input.
     */
    public EarthPoint toGeo(final Point point) {
        return new EarthPoint();
    }

    public float getScale() {
        return this.scale;
    }

    public final Point toViewPoint(final Point point) {
        return point.toLocal(this.scale, this.origin.x, this.origin.y);
    }

    public final Point toLocalPoint(final Point point) {
        return point.toScreen(this.scale, this.origin.x, this.origin.y);
    }

    public final Bounds toViewBounds(final Bounds bounds) {
        final Point pt = bounds.getTopLeft();
        final Point pt2 = bounds.getBottomRight();
        final Point pt3 = pt.toLocal(this.scale, this.origin.x, this.origin.y);
        final Point pt4 = pt2.toLocal(this.scale, this.origin.x, this.origin.y);
        return new Bounds(pt3.x, pt3.y, pt4.x - pt3.x, pt4.y - pt3.y);
    }

    public final Bounds toLocalBounds(final Bounds bounds) {
        final Point pt = bounds.getTopLeft();
        final Point pt2 = bounds.getBottomRight();
        final Point pt3 = pt.toScreen(this.scale, this.origin.x, this.origin.y);
        final Point pt4 = pt2.toScreen(this.scale, this.origin.x, this.origin.y);
        return new Bounds(pt3.x, pt3.y, pt4.x - pt3.x, pt4.y - pt3.y);
    }

    public final Point toWorldPoint(final Point point) {
        // Divides by scale only, ignoring the origin, and truncates: at scale 0.5, (100,40)
        // becomes (200,80).
        return new Point((int)(point.x / this.scale), (int)(point.y / this.scale));
    }

    public final int toWorld(final int value) {
        return (int)(value / this.scale);
    }

    /**
     * Setting the same coordinates is a no-op with no listener calls. Otherwise the existing
     * origin object is changed in place before listeners are notified.
     */
    public final void setOrigin(final Point point) {
        final int x = point.x;
        final int y = point.y;
        if (this.origin.x == x && this.origin.y == y) {
            return;
        }
        this.arranger.clear();
        this.origin.x = x;
        this.origin.y = y;
        this.syncOrigin();
        this.glyphCache.clear();
        final Iterator<SceneListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onSceneChanged(this);
        }
        this.invalidate();
    }

    /**
     * Only stores the value and notifies listeners; callers such as animateToView and
     * ZoomAnimation clear the cache, update zoomFactor and scroll themselves.
     */
    public final void setScale(final float scale) {
        this.scale = scale;
        final Iterator<SceneListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onSceneChanged(this);
        }
    }

    /**
     * Keeps point, scaled by the new scale, at screenPoint. Example: point (1000,500), scale 0.5
     * and screenPoint (400,300) give target (500,250) and origin (-100,50). The early return
     * compares before clamping, so asking for 3.0 while already at 2.54 still clears caches and
     * notifies listeners.
     */
    public final void zoomAround(float newScale, final Point point, final Point screenPoint) {
        if (newScale == this.scale) {
            return;
        }
        if (newScale < 0.01f) {
            newScale = 0.01f;
        }
        else if (newScale > 2.54f) {
            newScale = 2.54f;
        }
        this.arranger.clear();
        this.scale = newScale;
        final Point target = new Point((int)(point.x * newScale), (int)(point.y * newScale));
        this.origin.x = screenPoint.x - target.x;
        this.origin.y = screenPoint.y - target.y;
        // The origin is replaced by a copy, so Points obtained earlier from getOrigin stop
        // tracking it.
        this.origin = new Point(this.origin);
        this.updateZoomFactor();
        this.glyphCache.clear();
        final Iterator<SceneListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onSceneChanged(this);
        }
        this.invalidate();
        // A redraw is requested only once the scene has a parent.
        if (this.parent != null) {
            this.requestRedraw();
        }
    }

    public final void updateZoomFactor() {
        // zoomFactor is the scale's linear position between zoomMin and zoomMax: scale 0.415 gives
        // (0.415-0.03)/(0.8-0.03) = 0.5, and values outside the range give 0 or 1.
        if (this.scale <= this.zoomMin) {
            this.zoomFactor = 0.0f;
        }
        else if (this.scale >= this.zoomMax) {
            this.zoomFactor = 1.0f;
        }
        else {
            this.zoomFactor = (this.scale - this.zoomMin) / (this.zoomMax - this.zoomMin);
        }
        this.applyZoom(this.zoomFactor);
    }

    public final void clearCache() {
        this.glyphCache.clear();
    }

    public final void evictGlyph(final Glyph glyph) {
        this.glyphCache.remove(glyph);
    }

    public final void clearAllGlyphs() {
        this.glyphList.clear();
        this.glyphCache.clear();
        this.arranger.clear();
    }

    public final void draw(final Canvas canvas) {
        this.drawOverlay(canvas);
        if (this.overlay != null) {
            this.overlay.draw(canvas);
        }
    }

    public boolean hasOverlay() {
        return false;
    }

    public void drawOverlay(final Canvas canvas) {
        // elapsedMillis counts milliseconds since construction, cast to int.
        this.frameCount = Clock.now();
        this.elapsedMillis = (int)(System.currentTimeMillis() - this.startTime);
        if (this.needsRedraw) {
            this.layout(canvas);
        }
        if (this.background != null) {
            canvas.setColor(this.background);
            canvas.fillRect(this.bounds);
        }
        final Bounds previousClip = canvas.clip(this.bounds);
        if (this.gridVisible) {
            // minor lines are only drawn when zoomed in far enough
            final boolean dense = this.scale > 0.07f;
            canvas.setColor(this.gridColor);
            final Point pt = this.toViewPoint(new Point(this.bounds.left, this.bounds.top));
            final Point pt2 = this.toViewPoint(new Point(this.bounds.getRight(), this.bounds.getBottom()));
            // Grid lines fall on multiples of 150 view units: a left edge at x 320 starts at 300
            // in column 2, so the next lines are at 450 and at 600, which is column 4 and
            // therefore major.
            final int startX = 150 * (pt.x / 150);
            final int startY = 150 * (pt.y / 150);
            // first pass draws every fourth (major) line, second pass the remaining ones
            for (final boolean major : new boolean[] { true, false }) {
                int column = pt.x / 150;
                int x = startX;
                canvas.setColor(major ? this.gridMajorColor : this.gridColor);
                while (x < pt2.x) {
                    final boolean onMajor = column % 4 == 0;
                    // A line is drawn only in its own pass, major or minor, and minor lines only
                    // when dense.
                    if ((dense || onMajor) && onMajor == major) {
                        final Point linePoint = this.toLocalPoint(new Point(x, startY));
                        canvas.drawLines(new int[] { linePoint.x, this.bounds.top, linePoint.x, this.bounds.getBottom() });
                    }
                    x += 150;
                    ++column;
                }
                int row = pt.y / 150;
                int y = startY;
                while (y < pt2.y) {
                    final boolean onMajor = row % 4 == 0;
                    if ((dense || onMajor) && onMajor == major) {
                        final Point linePoint = this.toLocalPoint(new Point(x, y));
                        canvas.drawLines(new int[] { this.bounds.left, linePoint.y, this.bounds.getRight(), linePoint.y });
                    }
                    y += 150;
                    ++row;
                }
            }
        }
        this.paintGlyphs(canvas);
        // The grid bounds outline is drawn in white over the glyphs, converted to local
        // coordinates.
        if (this.gridBounds != null) {
            canvas.setColor(GLColor.WHITE);
            final Bounds localBounds = this.toLocalBounds(this.gridBounds);
            canvas.drawRect(localBounds);
        }
        // Child widgets are drawn after the glyphs, so they paint on top, still inside the clip.
        for (final Widget widget : this.children) {
            widget.draw(canvas);
        }
        // The clip is restored only if clipping returned a previous clip.
        if (previousClip != null) {
            canvas.setClip(previousClip);
        }
    }

    /**
     * Unlike findGlyphAt, this passes the real canvas, so a deferred overlap pass completes here.
     */
    public final List<Glyph> collectVisible(final Canvas canvas) {
        this.computeViewBounds();
        return this.arranger.collect(this, canvas);
    }

    /**
     * Paint order: unselected glyphs get prepare (only when LiveView is enabled), then draw, then
     * finish; selected glyphs then get draw and finish; the focused glyph goes last. Selected
     * glyphs therefore paint over unselected ones, and the focused glyph over all. selection must
     * be set whenever the visible list is non-empty.
     */
    public final void paintGlyphs(final Canvas canvas) {
        this.visibleGlyphs = this.collectVisible(canvas);
        if (LiveView.enabled) {
            for (final Glyph glyph : this.visibleGlyphs) {
                if (glyph != this.focusedGlyph) {
                    if (this.selection.contains(glyph.getKey())) {
                        continue;
                    }
                    glyph.prepare(canvas);
                }
            }
        }
        for (final Glyph glyph2 : this.visibleGlyphs) {
            if (glyph2 != this.focusedGlyph) {
                if (this.selection.contains(glyph2.getKey())) {
                    continue;
                }
                glyph2.draw(canvas, this);
            }
        }
        for (final Glyph glyph3 : this.visibleGlyphs) {
            if (glyph3 != this.focusedGlyph) {
                if (this.selection.contains(glyph3.getKey())) {
                    continue;
                }
                glyph3.finish(canvas);
            }
        }
        for (final Glyph glyph4 : this.visibleGlyphs) {
            if (glyph4 != this.focusedGlyph) {
                if (!this.selection.contains(glyph4.getKey())) {
                    continue;
                }
                glyph4.draw(canvas, this);
            }
        }
        for (final Glyph glyph5 : this.visibleGlyphs) {
            if (glyph5 != this.focusedGlyph) {
                if (!this.selection.contains(glyph5.getKey())) {
                    continue;
                }
                glyph5.finish(canvas);
            }
        }
        if (this.focusedGlyph != null) {
            this.focusedGlyph.draw(canvas, this);
            this.focusedGlyph.finish(canvas);
        }
    }

    public final List<Glyph> getGlyphs() {
        return this.glyphList;
    }

    public final Point getOrigin() {
        return this.origin;
    }

    public final void setPendingValue(final Integer value) {
        this.pendingValue = value;
    }

    public final void setBackground(final GLColor background) {
        this.background = background;
    }

    public final Bounds getGridBounds() {
        return this.gridBounds;
    }

    public final void setGridBounds(final Bounds gridBounds) {
        this.gridBounds = gridBounds;
    }

    public final Cancellable getCancelAction() {
        return this.cancelAction;
    }

    /**
     * The previous action is cancelled only when a different action, or null, replaces it; passing
     * the current one again does nothing extra.
     */
    public final void setCancelAction(final Cancellable cancellable) {
        if (this.cancelAction != null && this.cancelAction != cancellable) {
            this.cancelAction.cancel();
        }
        this.cancelAction = cancellable;
    }

    public final void setDragMode(final boolean dragging) {
        // A scene that cannot pan shows the crosshair while a drag gesture runs.
        this.notifyState(dragging ? 6 : 0);
    }

    public final boolean isInteractionLocked() {
        return this.interactionLocked;
    }

    public final void lockInteraction(final boolean locked) {
        this.interactionLocked = locked;
    }

    public final ZoomControl getOverlay() {
        return this.overlay;
    }

    /**
     * A null overlay cannot be set, since setParent is called on it.
     */
    public final void setOverlay(final ZoomControl overlay) {
        (this.overlay = overlay).setParent(this);
    }

    public final void setMargin(final Point margin) {
        this.margin = margin;
    }

    public final void setTickCallback(final Runnable tickCallback) {
        this.tickCallback = tickCallback;
    }

    public final void setGridVisible(final boolean gridVisible) {
        this.gridVisible = gridVisible;
    }
}
