/*
 * Turns mouse input on a Scene into selection dragging, panning and zooming, with subclasses
 * supplying the press, drag and release reactions. attachTo must run first, because it stores the
 * scene and its selection layer and registers the tool as event handler, scene listener and cancel
 * action. A gesture starts in mousePressed, which records the down point and, depending on whether
 * the scene can pan, saves either the scene origin or the last pointer position. It continues
 * through mouseReleased and mouseDragged, the latter ending in finish, which resets the gesture
 * state. A pannable map works in earth coordinates through its MapController; any other scene
 * works in origin and scale.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;

import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMapDragTool implements MouseHandler, Cancellable {

    /**
     * Flags handed to the NodeLayout2 calls; set them through setDragging and setWrapped before
     * snapshotting or moving nodes.
     */
    private boolean dragging;
    private boolean wrapped;

    /**
     * True from mousePressed until finish; mouseReleased and mouseDragged skip their gesture work
     * while it is false.
     */
    public boolean active;
    public Scene map;
    public Glyph hoveredItem;
    /**
     * Screen position of the press; deltas in mouseReleased and moveSelection are measured from
     * it, and finish sets it back to null.
     */
    public Point downPoint;
    /**
     * Pannable mode only: the previous pointer position, so resizeSelection moves the map by the
     * step since the last call rather than since the press.
     */
    private Point lastPoint;
    /**
     * View-space rectangle of the current selection, mirrored into the scene's grid bounds; null
     * when nothing is outlined.
     */
    public Bounds selection;

    /**
     * Cache for wheel zooming on a non-pannable scene: the view point is recomputed only when the
     * pointer has moved since the last wheel event.
     */
    private Point cachedScreenPoint;
    private Point lastScreenPoint;
    public boolean moved;
    public int buttons;

    public Selection layer;
    public MapToolListener changeListener;
    /**
     * Positions of the selected nodes taken by updateNodeStates; notifyChanged compares against it
     * and releaseNodes restores it, so the snapshot must be taken first.
     */
    private Map<PlaceableNode, MapPosition> nodeStates;
    public NodeTree renderer;
    private SceneListener mapListener = new MapRefreshListener(this);
    /**
     * Scene origin captured at press in non-pannable mode, which recenter restores.
     */
    private Point startPoint;
    private EarthPoint geoAnchor;

    /**
     * Must run before any mouse event, since every handler reads map and layer.
     */
    public void attachTo(Scene context) {
        this.map = context;
        this.layer = context.selection;
        context.addEventHandler(this);
        context.addListener(mapListener);
        context.setCancelAction(this);
    }

    /**
     * Reached through MapRefreshListener on each scene change, so an outlined selection follows
     * its glyphs.
     */
    public void onMapUpdate() {
        if (selection != null) {
            updateSelectionBounds();
        }
    }

    public final void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public final void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    public final void updateNodeStates() {
        nodeStates = NodeLayout2.snapshotPositions(layer.getSelected(), wrapped, renderer);
    }

    /**
     * In pannable mode the press point and the press point offset by newWp are turned into earth
     * points, and the nodes move by the geographic difference between them; otherwise they move by
     * the screen delta. Both paths first pass the selection through NodeLayout2.applyFilter.
     */
    public final void moveSelection(Point newWp, Point delta) {
        if (map.canPan()) {
            Point pw = downPoint.plus(newWp);
            geoAnchor = map.toGeo(downPoint);
            EarthPoint location = map.toGeo(pw);
            Vector gd = location.deltaTo(geoAnchor);

            log("geo delta " + gd);
            NodeLayout2.moveNodesEarth(NodeLayout2.applyFilter(layer.getSelected(), wrapped, renderer), gd, wrapped, dragging);
        } else {
            NodeLayout2.moveNodes(NodeLayout2.applyFilter(layer.getSelected(), wrapped, renderer), delta, wrapped, dragging);
        }
    }

    /**
     * Reports only the nodes NodeLayout2.findMoved picks out of the snapshot; with no listener set
     * nothing happens.
     */
    public final void notifyChanged() {
        if (changeListener != null) {
            changeListener.onSelectionChanged(NodeLayout2.findMoved(nodeStates));
        }
    }

    public final void releaseNodes() {
        NodeLayout2.restorePositions(nodeStates);
    }

    /**
     * Puts a non-pannable scene back to the origin saved by mousePressed; a pannable map is left
     * as it is.
     */
    public final void recenter() {
        if (!map.canPan()) {
            map.setOrigin(new Point(startPoint));
        }
    }

    /**
     * Pannable mode requires the scene to be a MapView, or the cast fails. It shifts the
     * controller centre by the earth offset of the pointer step since lastPoint, then stores the
     * new position so the next call adds only the next step. For example, moves of 5 and then 3
     * pixels to the right apply 5 and 3, not 5 and 8. Non-pannable mode adds newWp to the scene
     * origin.
     */
    public final void resizeSelection(Point newWp, MouseClickEvent mce) {
        if (map.canPan()) {
            map.clearCache();

            MapView map = (MapView) this.map;
            Point pt = mce.position();
            Point delta = pt.minus(lastPoint);
            MapController ctr = map.controller;

            EarthPoint oldOrigin = ctr.center;
            MapController ctr2 = map.controller;
            EarthPoint cp2 = ctr2.source.screenToEarthRounded(delta, ctr2.center, ctr2.viewport, ctr2.zoomLevel);
            MapController controller = map.controller;
            controller.center = oldOrigin.add(cp2);

            map.reset();
            lastPoint = mce.position();
            if (changeListener != null) {
                changeListener.onToolChanged(this);
            }
        } else {
            map.setOrigin(map.getOrigin().plus(newWp));
        }
    }

    /**
     * Undoes the handler and listener registration made by attachTo and drops any outlined
     * selection.
     */
    @Override
    public void cancel() {
        this.map.removeEventHandler(this);
        this.map.listeners.remove(this.mapListener);
        if (selection != null) {
            map.setGridBounds(null);
            selection = null;
        }
    }

    public abstract void onPress(MouseClickEvent mce);

    public abstract void onDrag(MouseClickEvent mce, Point delta, Point wp);

    public abstract void onRelease(MouseClickEvent mce);

    @Override
    public final boolean mouseClicked(MouseClickEvent mce) {
        if (map.getOverlay() != null && map.getOverlay().getBounds().contains(mce.x, mce.y)) {
            return false;
        }
        return layer.isEmpty();
    }

    @Override
    public final boolean mousePressed(MouseClickEvent mce) {
        layer.attach(map);
        map.setPendingTarget(null, false);
        active = true;
        moved = false;
        // downPoint and hoveredItem are set before onPress so the subclass can read them.
        downPoint = mce.position();
        hoveredItem = map.findGlyphAt(downPoint);

        Point M = new Point(map.getOrigin());

        Point wpx = map.toViewPoint(downPoint);

        buttons = mce.button;

        map.notifyCapture(true);

        // Non-pannable scenes enter drag mode here and leave it in finish.
        if (!map.canPan()) {
            map.setDragMode(true);
        }

        if (map.canPan()) {

            int mods = 0;

            if (mce.altDown) {
                mods |= MouseEvent.ALT_DOWN_MASK;
            }

            if (mce.ctrlDown) {
                mods |= MouseEvent.CTRL_DOWN_MASK;
            }

            if (mce.shiftDown) {
                mods |= MouseEvent.SHIFT_DOWN_MASK;
            }

            MouseEvent mapPress = new MouseEvent(
                    ((WidgetCanvas) map.getRoot()).getCanvas2(),
                    0, 0, MouseEvent.BUTTON1_DOWN_MASK | mods,
                    mce.x - map.getBounds().left,
                    mce.y - map.getBounds().top, 0, 0, 0, false, mce.button);

            // Start point for the incremental steps resizeSelection applies.
            lastPoint = mce.position();

        } else {
            // Saved so recenter can undo panning done during the gesture.
            startPoint = new Point(this.map.getOrigin());
        }

        // An existing grid outline is adopted as the tool's selection.
        if (map.getGridBounds() != null) {
            selection = map.getGridBounds();
        }

        // The subclass hook runs last, after all press state is in place.
        onPress(mce);
        return true;
    }

    @Override
    public final boolean mouseMoved(MouseClickEvent mce) {

        // Hover handling runs only for events whose hoverInterval is exactly 50; other moves are
        // accepted and ignored.
        if (mce.hoverInterval == 50) {

            Glyph glyph = map.findGlyphAt(mce.position());
            // Focuses a non-selectable glyph under the pointer unless it is already focused, which
            // avoids repeated redraws.
            if (glyph != null && !glyph.isSelectable() && this.map.focusedGlyph != glyph) {
                this.map.focusedGlyph = glyph;
                this.map.selection.attachGlyph(glyph);
                this.map.notifyState(1);
                this.map.requestRedraw();
            }
        }

        return true;
    }

    @Override
    public final boolean mouseReleased(MouseClickEvent mce) {
        // With no gesture in progress, the release only updates hover focus: it clears focus when
        // the pointer is over empty space and moves it to a selectable glyph found there.
        if (!active) {
            Glyph glyph = map.findGlyphAt(mce.position());
            if (glyph == null && this.map.focusedGlyph != null) {
                Glyph focused = this.map.focusedGlyph;
                this.map.notifyState(0);
                this.map.focusedGlyph = null;
                this.map.requestRedraw();
            } else if (glyph != null && glyph.isSelectable() && glyph != this.map.focusedGlyph) {
                this.map.focusedGlyph = glyph;
                this.map.selection.attachGlyph(glyph);
                this.map.notifyState(1);
                this.map.requestRedraw();
            }
        }

        this.map.canPan();

        if (!active) {
            return true;
        }

        // Passes the offset from the press in screen units and in world units; a press at
        // (100,100) and a release at (130,90) give a delta of (30,-10).
        Point delta = mce.position().minus(downPoint);
        onDrag(mce, delta, this.map.toWorldPoint(delta));
        return true;
    }

    @Override
    public final boolean mouseDragged(MouseClickEvent mce) {
        if (!active) {
            return false;
        }

        // finish runs in a finally block, so capture, drag mode and the active flag are reset even
        // if onRelease throws.
        try {
            onRelease(mce);
        } finally {
            finish();
        }
        return true;
    }

    /**
     * Resets the per-gesture state set by mousePressed.
     */
    protected final void finish() {
        map.notifyCapture(false);
        map.clearCache();

        if (!map.canPan()) {
            map.setDragMode(false);
        }

        active = false;
        moved = false;
        downPoint = null;
    }

    @Override
    public final boolean mouseWheel(MouseWheelEvent2 event) {
        // Pannable mode steps the controller zoom level by one. It then moves the centre by the
        // earth offset between the point under the cursor before and after the step, which keeps
        // that point under the cursor.
        if (this.map.canPan()) {

            MapView map = (MapView) this.map;

            Point mp = event.position();
            boolean in = event.wheelDelta < 0;

            MapController ctr = map.controller;
            EarthPoint cp = ctr.source.screenToEarth(mp, ctr.center, ctr.viewport, ctr.zoomLevel);

            if (in) {
                // The pre-increment changes zoomLevel before the clamp. At 21 with a source
                // maximum of 21, ++ yields 22 and min brings it back to 21; zooming out stops at 4
                // the same way.
                ctr.zoomLevel = Math.min(++ctr.zoomLevel, ctr.source.getZoomLevel());
            } else {
                ctr.zoomLevel = Math.max(--ctr.zoomLevel, 4);
            }

            EarthPoint ncp = ctr.source.screenToEarth(mp, ctr.center, ctr.viewport, ctr.zoomLevel);

            EarthPoint center3 = new EarthPoint(cp.lat - ncp.lat, cp.lon - ncp.lon);
            ctr.center = ctr.center.add(center3);

            ctr.view.requestRedraw();
            this.map.clearCache();
            map.invalidate();
            this.map.reset();

            if (changeListener != null) {
                changeListener.onToolChanged(this);
            }
            return true;

        } else {
            // The short-circuit keeps equals from running on a null lastScreenPoint at the first
            // wheel event.
            if (cachedScreenPoint == null || !lastScreenPoint.equals(event.position())) {
                lastScreenPoint = new Point(event.position());
                cachedScreenPoint = this.map.toViewPoint(lastScreenPoint);
            }
            // Non-pannable zoom changes the scale by 0.07 per notch, or by 0.023333333 once the
            // scale is below 0.14, and a negative wheelDelta zooms in. So scale 0.5 with a
            // negative delta becomes 0.57, while scale 0.1 with a positive delta becomes about
            // 0.0767.
            float delta = 0.07f;
            if (this.map.getScale() < 0.14f) {
                delta = 0.023333333f;
            }

            if (event.wheelDelta >= 0) {
                delta = -delta;
            }

            this.map.zoomAround(this.map.getScale() + delta, cachedScreenPoint, lastScreenPoint);
            return true;
        }
    }

    public final void clearSelection() {
        if (selection != null) {
            map.setGridBounds(null);
            this.selection = null;
        }
    }

    /**
     * A visible interactive glyph is picked when any of the four corners of its hit area lies
     * inside the selection converted to local bounds. A glyph that encloses the rectangle with no
     * corner inside it is therefore not picked. The set holds glyph keys.
     */
    public final Set<Object> findSelectedItems() {
        Bounds rb = map.toLocalBounds(selection);
        Set<Object> selected = new HashSet<Object>();
        for (Glyph p : map.collectVisible((Canvas) null)) {
            if (p.isInteractive()) {
                Bounds hit = p.getHitArea(map);
                if (rb.contains(hit.left, hit.top)
                        || rb.contains(hit.left + hit.width, hit.top)
                        || rb.contains(hit.left + hit.width, hit.top + hit.height)
                        || rb.contains(hit.left, hit.top + hit.height)) {
                    selected.add(p.getKey());
                }
            }
        }
        return selected;
    }

    /**
     * Unions the hit areas of every selected key that still has a glyph and skips keys without
     * one; when none remain, the selection and the grid outline are both cleared.
     */
    public final void updateSelectionBounds() {
        Bounds area = null;
        for (Object key : this.layer.getSelected()) {
            Glyph painter = map.getGlyphByKey(key);
            if (painter != null) {
                Bounds rect = painter.getHitArea(map);
                if (area == null) {
                    area = new Bounds(rect);
                } else {
                    area = new Bounds(area, rect);
                }
            }
        }

        if (area == null) {
            selection = null;
        } else {
            selection = map.toViewBounds(area);
        }

        map.setGridBounds(selection);
    }

    public final void setChangeListener(MapToolListener changeListener) {
        this.changeListener = changeListener;
    }

    public final void setModel(NodeTree renderer) {
        this.renderer = renderer;
    }

    protected static void log(String message) {
        Loggers.libraryLog.debug(message);
    }

    public final Scene getMap() {
        return map;
    }
}
