/*
 * Shows elements from an ItemModel as a scrollable, column-based table that can also act as a
 * tree. Each element gets a MapItem that is kept both in the `items` map, keyed by element, and in
 * the ordered `rows` list, and the code keeps each row's index and y in step with its list
 * position. Expanding a node inserts freshly created child rows right after it; collapsing removes
 * the contiguous range that findRange reports; after either change the rows that follow are
 * renumbered. draw paints the header, the row stripes, each column's cells and then the scroller,
 * while layout sizes the scroll content and applies pending scroll requests. handleEvent turns key
 * and mouse input into selection changes, column moves, resizes, sorting and node toggles, and
 * reports them to the registered PointerListeners.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends Container2 so that the Scroller created in layout can be added as a child. The
 * AnimationListener frame callback only records the frame number.
 */
public class TreeList extends Container2 implements AnimationListener
{
    /**
     * Colour of the tree connector lines drawn by drawTreeIndent, picked once at class load from
     * debugEnabled.
     */
    private static GLColor  gridColor = debugEnabled ? new GLColor(0.8f, 0.8f, 0.8f) : new GLColor(0.5f, 0.5f, 0.5f);
    private static GLColor  iconColor = new GLColor(0.8f, 0.8f, 0.8f);
    /**
     * Maps an element to its row. removeRange sets a removed row's index to -1 but leaves the
     * entry in this map, so a lookup can return a row that is no longer in `rows`. Callers that
     * need a position check isValid first.
     */
    public Map<Object,MapItem>   items = new HashMap<Object,MapItem>();
    /**
     * Visible rows in display order. After updateRowPositions or updateRows has run,
     * rows.get(k).index equals k and its y equals k * rowHeight. Drawing, hit testing and
     * findRange all rely on this.
     */
    public RangeList<MapItem>    rows = new RangeList<MapItem>(this);
    public List<TableColumn>     columns = new ArrayList<TableColumn>();
    /**
     * The focused element, not its row. It may be null, and it may be missing from selectedItems,
     * for example after a Ctrl-click removes it.
     */
    public Object           focusItem = null;
    /**
     * A LinkedHashSet, so getSelectedItems iterates in the order elements were added, even though
     * the field is typed as HashSet.
     */
    private HashSet<Object> selectedItems = new LinkedHashSet<Object>();
    public ItemModel        model;
    private int             padding = 5;
    private int             rowHeight = 25;
    /**
     * Copied from rowHeight when the object is built, so a later setRowHeight leaves it at 25.
     * hideHeader sets it to 0.
     */
    private int             headerHeight = rowHeight;
    /**
     * The column pressed in the header, non-null from that press until the mouse is released. draw
     * skips it in the normal column pass and paints it last, on top.
     */
    private TableColumn     draggingColumn;
    private String  expandedIconPath = Widget.debugEnabled ? "artwork/arrow_down.png"  : "artwork/tree_item_expanded.png";
    private String  collapsedIconPath = Widget.debugEnabled ? "artwork/arrow_right.png" : "artwork/tree_item_collapsed.png";
    private String  leafIconPath = null;
    private String  selectionBackgroundPath = "artwork/ubnt_selrow_bg.png";
    private String  placeholderPath = null;
    private GLColor separatorColor = new GLColor(0.7f, 0.7f, 0.7f);
    private GLColor headerColor = GLColor.fromRgb(0xeaeaea);
    private GLColor arrowColor = GLColor.fromRgb(0xfafafa);
    private GLColor textColor = new GLColor(0f, 0f, 0f);
    private GLColor whiteColor = new GLColor(1f, 1f, 1f);
    public GLColor borderColor = GLColor.BLACK;
    public GLColor selectionColor = new GLColor(1f, 1f, 1f, 1f);
    private GLColor altRowColor = debugEnabled ? GLColor.fromRgb(0xf5f5f5) : GLColor.fromRgb(0xeaeaea);
    private String  sortAscPath = "artwork/ubnt_sort_asc.png";
    private String  sortDescPath = "artwork/ubnt_sort_desc.png";
    private String  sortPath = "artwork/ubnt_sort.png";
    /**
     * Loaded lazily in layout from the collapsed icon. Mouse hit testing and drawTreeIndent read
     * its width, so both need layout to have run at least once.
     */
    private Size    iconSize;
    /**
     * When true, the first column stays pinned at the left edge and only the other columns scroll
     * horizontally.
     */
    private boolean treeMode = false;
    public Scroller scroller;
    private Content content;
    /**
     * Screen position of the top-left corner of row 0, recomputed at the start of each draw from
     * the scroller offset.
     */
    private Point           origin;
    public boolean          dragging = false;
    private Point           pressPosition;
    /**
     * Snapshot of the dragged column's x and width at press time. Mouse-move deltas are applied to
     * these, not to the current values, so the drag does not accumulate errors.
     */
    private int             dragColumnX;
    private int             dragColumnWidth;
    // 1 = move column, 2 = resize column, 3 = expand/collapse node
    private int             dragMode = 1;
    /**
     * Row under the last mouse press, set either by a plain row click or by an expand-icon hit. A
     * right-button release uses it to decide which element the menu is for.
     */
    private MapItem         dragItem;
    /**
     * Holds the last frame number passed to onFrame; getScrollX returns it.
     */
    private int             scrollX;
    /**
     * Cleared at the start of the body pass in every draw, then set again whenever a column
     * renderer reports an editable cell.
     */
    private boolean         redrawPending;
    /**
     * In this mode measure computes its own size, the scroll content is 10 pixels shorter, and
     * layout swaps in placeholder images for the scroller.
     */
    private boolean         placeholderMode;
    public boolean          selectEnabled = true;
    private boolean         rowClickable = true;
    private boolean         dragEnabled = true;
    private boolean         drawBody = true;
    private boolean         sortable = false;
    /**
     * The last mode passed to notifyState. setCursorMode only notifies when the mode changes.
     */
    private int             cursorMode = 0;
    /**
     * Font indices passed to canvas.setFont: iconIndex is used for cell labels (plus one for bold
     * columns) and lineIndex for header titles.
     */
    private int             iconIndex = 2;
    private int             lineIndex = 2;
    /**
     * Set by requestScrollToSelection and consumed by the next layout. scrollTarget is set only
     * when toggleNode expands a row.
     */
    private boolean         pendingScroll;
    private MapItem         scrollTarget;
    private boolean         multiSelect = true;
    private boolean         autoScroll = false;
    /**
     * Enables the computation of connType, level and linesMask when rows are built. It is set by
     * setColumnFlag or by inserting a column whose tree flag is true.
     */
    private boolean         hasExtraColumns = false;
    /**
     * Elements that the next rebuildRows expands after adding the top-level rows. The list is
     * dropped once it has been applied.
     */
    public  List<Object>    pendingExpanded;
    private List<PointerListener> listeners = new ArrayList<PointerListener>();
    public  boolean         changed = false;
    private String token;
    /**
     * -1 means that measure in placeholder mode uses the sum of the column widths instead.
     */
    private int prefWidth = -1;

    @Override
    public final boolean isModal() { return true;}

    public TreeList() {}

    /**
     * The model must be set before layout, draw or measure run, since all three read from it.
     */
    public TreeList(ItemModel nodes) {model = nodes;}

    /**
     * True while a column or node drag started here is active, or while the scroller itself is
     * being dragged. layout skips auto-scrolling during either.
     */
    public final boolean isReady() { return dragging || (scroller != null && scroller.isDragging()); }

    /**
     * Also drops the model. A new model has to be set before the next layout or draw, because both
     * call model.refresh.
     */
    public final void clearAll()
    {
        rows.clear();
        columns.clear();
        items.clear();
        selectedItems.clear();
        model = null;
        focusItem = null;
    }

    /**
     * Keeps the model and columns. Because rows is left empty, the next draw, layout or measure
     * rebuilds the top-level rows.
     */
    public final void resetRows()
    {
        rows.clear();
        items.clear();
        selectedItems.clear();
        focusItem = null;

    }

    public final void scrollHome()
    {
        // Does nothing until the first layout has created the scroller.
        if ( scroller != null) scroller.setOffsetUnchecked(new Point(0,0));
    }

    @Override
    public final void onFrame(int frameNo, float time, boolean forced)
    {
        this.scrollX = frameNo;
    }

    public final List<MapItem> getRows() {return rows;}

    /**
     * Paints one column's cells for the visible rows. Columns lying wholly outside the widget
     * horizontally are skipped. With reset (tree mode and not the first column), the clip is the
     * scroller viewport so the cells never paint over the pinned first column. A dragged column is
     * clipped from the widget's left edge, below the header, to the viewport's right and bottom.
     * Otherwise the clip is the column strip below the header, one pixel wider so the right
     * separator stays inside it.
     */
    private void drawColumn(TableColumn col, Canvas canvas, boolean reset)
    {
        Bounds old_bounds = null;
        int x = getColumnX(col);
        if (x > bounds.getRight() || x + col.width < bounds.left) return;
        if ((col.width <= 0)) {return;}
        if (reset)
        {
            old_bounds = canvas.getClip();
            if (col == draggingColumn){
                int b = scroller.getViewport().getBottom();
                int r = scroller.getViewport().getRight();
                canvas.clip(new Bounds(bounds.left, bounds.top + headerHeight, r - bounds.left, b -(bounds.top + headerHeight)));
            } else
                canvas.clip(new Bounds(scroller.getViewport()));
        } else if (col.index == 0 && treeMode || !treeMode) {
            old_bounds = canvas.getClip();
            canvas.clip( new Bounds(x, bounds.top + headerHeight, col.width + 1, bounds.height - headerHeight));
        }

        // Index of the first row that is at least partly visible. Example: headerHeight 25,
        // rowHeight 25, vertical offset 60. Then origin.y is top + 25 - 60, so (top + 25 -
        // origin.y) / 25 = 60 / 25 = 2, and row 2, which spans content y 50 to 75, is the first
        // row drawn.
        int row_idx = (bounds.top + headerHeight - origin.y) / rowHeight;
        MapItem focused_item = focusItem != null && getFocusedWidget() == this ? items.get(focusItem)
                : null;

        int y = bounds.top + headerHeight;
        for (int i = row_idx; i < rows.size(); i++) {
            MapItem item = rows.get(i);
            // Screen y of the row, taken from its stored y. The loop stops at the first row that
            // starts below the widget and skips rows that end above the header line.
            int ry = origin.y + item.y;
            if (ry > bounds.getBottom()) { break;}
            int r2y = ry + rowHeight;
            if (r2y < y){continue;}

            // Reset for each row, because the default cell drawers below move x to the right as
            // they go.
            x = getColumnX(col);

            int w = col.width;
            int h = rowHeight;

            Bounds bd = new Bounds(x, ry, w, h);

            // Selected rows get the selection image under each cell, so every column paints its
            // own piece of the row highlight.
            if (this.selectedItems.contains(item.node)) {
                canvas.setColor(GLColor.WHITE);
                canvas.drawImage(selectionBackgroundPath, bd);
            }

            // Each cell is clipped to its own box so long text cannot spill into the next column.
            // The previous clip is restored after the cell is painted.
            Bounds old_bounds2 = canvas.getClip();

            canvas.clip(bd);

            // A column renderer replaces the default indent, icon and label sequence entirely. An
            // editable cell sets redrawPending.
            if (col.renderer != null) {
                col.renderer.paint(item, col, this, canvas, x, ry);
                if (col.renderer.isEditable(item)) {redrawPending = true;}
            } else {
                x = drawTreeIndent(canvas, col, item, x, ry);
                x = drawCellValue(canvas, col, item, x, ry);
                x = drawCellLabel(canvas, col, item, x, ry);
            }

            canvas.setClip(old_bounds2);
            canvas.setColor(separatorColor);
        }
        if (old_bounds != null) {canvas.setClip(old_bounds);}
    }

    /**
     * Runs the same default sequence that drawColumn uses, so a renderer can reuse it. The
     * returned x is the position after the indent and icon, because drawCellLabel does not advance
     * x.
     */
    public final int drawCellText(MapItem item, TableColumn col, int x, int y, Canvas canvas)
    {
        x = drawTreeIndent(canvas, col, item, x, y);
        x = drawCellValue(canvas, col, item, x, y);
        x = drawCellLabel(canvas, col, item, x, y);
        return x;
    }

    /**
     * Bold columns use the font index one above iconIndex. The label is drawn one pixel higher
     * within the row height, and x is returned unchanged.
     */
    public final int drawCellLabel(Canvas canvas, TableColumn col, MapItem item, int x, int y) {
        int i = col.bold ? iconIndex + 1 : iconIndex;
        canvas.setFont(i);
        String label = getCellText(item, col);
        canvas.setColor(borderColor);
        canvas.drawText(label, x, y - 1, rowHeight);
        return x;
    }

    /**
     * When the column has a formatter, the cell value comes from model.getValue and is formatted,
     * with a null value giving an empty string. Otherwise the text is whatever model.getTooltip
     * returns for the column's field, which may be null.
     */
    public final String getCellText(MapItem item, TableColumn col)
    {
        String text;
        if (col.formatter != null) {
            Object el = model.getValue(item.node, col.field);
            if (el != null) {
                return col.formatter.format(el);
            } else
            {
                return "";
            }
        }
        text = model.getTooltip(item.node, col.field);
        return text;
    }

    /**
     * Returns the image path used for icon columns, or null for columns without an icon.
     */
    public final String getCellKey(MapItem item, TableColumn col)
    {
        return col.hasIcon ? model.getLabel(item.node, col.field) : null;
    }

    /**
     * model.getLabel supplies the image path. The image is centred in a 25-pixel slot that starts
     * 2 pixels in. Example: a 16×16 image with rowHeight 25 is drawn at x + 2 + 4, y + 4. The
     * return value is x + 25 + padding, which is x + 30 with the default padding. A column without
     * an icon, or a null path, leaves x unchanged.
     */
    public final int drawCellValue(Canvas canvas, TableColumn col, MapItem item, int x, int y) {
        if (!col.hasIcon) {return x;}
        String value = model.getLabel(item.node, col.field);
        if (value == null) {return x;}
        Size sz = Canvas.getImageSize(value);
        int w = 25;
        canvas.setColor(GLColor.WHITE);
        canvas.drawImage(value, x + 2 + (w - sz.width) / 2, y + (rowHeight - sz.height) / 2);
        return x + w + padding;
    }

    /**
     * Paints row backgrounds across the given horizontal span. Rows at even indices use
     * selectionColor and rows at odd indices use altRowColor. Row tops are clamped to the header
     * line and row bottoms to the widget bottom. Any space below the last row is filled with
     * selectionColor.
     */
    private void fillRowStripes(Canvas canvas, int fill_x, int fill_w)
    {
        int row_idx = (bounds.top + headerHeight - origin.y) / rowHeight;

        MapItem focus_item = focusItem != null && getFocusedWidget() == this ? items.get(focusItem)
                : null;

        int y0 = bounds.top + headerHeight;
        int y = y0;
        int d = bounds.getBottom();
        for (int i = row_idx; i < rows.size(); i++) {
            // True for even indices, so row 0 takes selectionColor.
            boolean odd = i % 2 == 0;
            MapItem item = rows.get(i);
            int ry = origin.y + item.y;
            int r2y = ry + rowHeight;

            // A row partly hidden under the header is clipped to start at the header line, so the
            // stripe never covers the header.
            if (ry < y0) {
                ry = y0;
            }
            if (ry > d) { break;}
            if (r2y < y0){continue;}

            if (r2y > d) {
                r2y = d;
            }

            if (odd) {
                canvas.setColor(selectionColor);
            } else {
                canvas.setColor(altRowColor);
            }
            canvas.fillRect(fill_x, ry, fill_w, r2y - ry);
            y = r2y;
        }

        // y is the bottom of the last stripe painted, or the header line if no row was painted at
        // all.
        if (y < d) {
            canvas.setColor(selectionColor);
            canvas.fillRect(fill_x, y, fill_w, d - y);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        // layout refreshes the model itself, so exactly one path calls model.refresh on each draw.
        if (needsRedraw) {
            layout(canvas);
        } else
        {
            model.refresh();
        }
        // Rows are built lazily the first time the widget is drawn with a populated model.
        if (rows.size() == 0) {rebuildRows();}
        // The value that canvas.clip returns is put back with setClip at the end of draw.
        Bounds bd = canvas.clip(bounds);

        // Example: bounds.top 100, headerHeight 25, vertical offset 40 gives origin.y 85. Row 0 (y
        // 0) then sits at 85, under the header line at 125; row 1 is at 110 and row 2 at 135.
        origin = new Point(bounds.left - scroller.getOffset().x, bounds.top + headerHeight - scroller.getOffset().y);

        // drawBody is false only after hideHeader(true). In that case only the header part is
        // skipped; rows are still painted.
        if (drawBody)
        {
            drawHeaderBackground(canvas,  bounds.left,  bounds. width);

            for (TableColumn col : columns)
            {
                // The dragged header is skipped here and painted last, so it floats above the
                // others.
                if (col == draggingColumn) {continue;}
                // In tree mode the scrolling headers are clipped to the right of the pinned first
                // column.
                boolean reset_bounds = this.treeMode && col.index != 0;
                drawHeader(col, canvas, reset_bounds);
            }


            TableColumn last = getLastColumn();
            if (last != null)
            {
                // Continues the header's bottom separator from the end of the last column to the
                // right edge.
                int x = getColumnX(last) + last.width + 1;
                canvas.setColor(separatorColor);
                canvas.drawLines(new int[]{x, bounds.top + headerHeight, bounds.getRight(), bounds.top + headerHeight});
            }

            // The dragged header gets its own background so the headers it passes over do not show
            // through.
            if (draggingColumn != null) {
                drawHeaderBackground(canvas,  getColumnX(draggingColumn),  draggingColumn.width);
                drawHeader(draggingColumn, canvas, false);
            }
        }

        fillRowStripes(canvas,  bounds.left,  bounds. width);

        // Must be cleared before the column pass, which sets it again for any editable cell.
        redrawPending = false;

        for (TableColumn col : columns) {
            if (col == draggingColumn) {continue;}
            boolean reset_bounds = this.treeMode && col.index != 0;
            drawColumn(col, canvas, reset_bounds);
        }

        // Extends the selection image into the empty space right of the last column, so selected
        // rows look highlighted across the full width.
        TableColumn last = getLastColumn();
        if (last != null)
        {
            int x = getColumnX(last) + last.width + 1;
            int w = bounds.getRight() - x;
            if (w >= 0)
            {
                Bounds old_bd2 = canvas.getClip();
                canvas.clip(new Bounds(scroller.getViewport()));

                int row_idx = (bounds.top + headerHeight - origin.y) / rowHeight;

                MapItem focus_item = focusItem != null && getFocusedWidget() == this ? items.get(focusItem)
                        : null;

                int y0 = bounds.top + headerHeight;
                int d = bounds.getBottom();
                for (int i = row_idx; i < rows.size();  i++) {
                    MapItem item = rows.get(i);
                    int ry = origin.y + item.y;
                    int r2y = ry + rowHeight;

                    if (ry > d) { break;}
                    if (r2y < y0){continue;}
                    Bounds bds = new Bounds(x, ry, w, rowHeight);
                    if (this.selectedItems.contains(item.node)) {
                        canvas.setColor(GLColor.WHITE);
                        canvas.drawImage(selectionBackgroundPath, bds);
                    }
                    canvas.setColor(separatorColor);
                }
                canvas.setClip(old_bd2);
            }
        }

        // The dragged column is painted last, with its own stripes, so it covers the cells beneath
        // its current position.
        if (draggingColumn != null) {
            fillRowStripes(canvas,  getColumnX(draggingColumn),  draggingColumn.width);
            drawColumn(draggingColumn, canvas, treeMode);
        }

        // The scroller is drawn last so its bars sit above the cells.
        scroller.draw(canvas);
        if (bd != null) {canvas.setClip(bd);}
    }

    @Override
    public final void onVisibilityChanged(boolean enabled)
    {

    }

    private void drawHeaderBackground(Canvas canvas, int x, int w)
    {
        Bounds bd = new Bounds(x, bounds.top, w, headerHeight);
        canvas.setColor(headerColor);
        canvas.fillRect(bd);
    }

    /**
     * Skips the dragged column when it is the last one. Returns null when there are no columns, or
     * when the only column is being dragged.
     */
    private TableColumn getLastColumn()
    {
        if (this.columns.size() == 0) {return null;}
        TableColumn last = this.columns.get(this.columns.size() - 1);
        if (last == draggingColumn) {
            if (columns.size() == 1) {return null;}
            last = this.columns.get(this.columns.size() - 2);
        }
        return last;
    }

    /**
     * The title is drawn twice, first in white one pixel down and right, then in textColor, giving
     * an embossed look. A sort arrow is drawn 7 pixels from the right edge of a sorted column. The
     * outline is drawn after the cell clip is restored, so its border is not clipped away.
     */
    private void drawHeader(TableColumn col, Canvas canvas, boolean reset_bounds)
    {
        Bounds old_bounds = null;
        if ((col.width <= 0)) {return;}
        if (reset_bounds) {
            old_bounds = canvas.getClip();
            // In tree mode this keeps scrolling headers to the right of the pinned first column.
            canvas.clip( new Bounds(bounds.left + getHeaderWidth() + 1, bounds.top, bounds.width - getHeaderWidth(), bounds.height));
        }
        int old_x = getColumnX(col);
        int x = old_x;
        int y0 = bounds.top;

        Bounds bd = new Bounds(x, bounds.top, col.width, headerHeight);
        Bounds old_bd = canvas.getClip();
        canvas.clip(bd);
        canvas.setFont(lineIndex);

        Size sz = canvas.measureText(col.title);

        // Centres the title vertically, shifted up one pixel. Example: headerHeight 25 and text
        // height 15 give y0 + 5 - 1.
        int y = y0 + (headerHeight - sz.height) / 2 - 1;

        canvas.setColor(whiteColor);
        canvas.drawText(col.title, x + padding + 1, y + 1);
        canvas.setColor(textColor);
        canvas.drawText(col.title, x + padding, y);

        if (col.sorted)
        {
            String icon = col.sorted ? (col.ascending ? sortAscPath : sortDescPath) : sortPath;
            sz = Canvas.getImageSize(icon);
            canvas.setColor(GLColor.WHITE);

            canvas.drawImage(icon, old_x + col.width - (7 + sz.width), bounds.top + (headerHeight - sz.height) / 2);
        }

        canvas.setClip(old_bd);
        canvas.setColor(separatorColor);
        canvas.drawRect(old_x, y0, col.width, headerHeight);
        if (reset_bounds) {canvas.setClip(old_bounds);}
    }

    /**
     * Needs the scroller, so it can only be called after the first layout.
     */
    public final void resetScroll() {
        scroller.setOffset(new Point(0,0));
        invalidate();
    }

    @Override
    public void layout(Canvas canvas)
    {
        // The collapsed icon's size stands in for every expander icon in hit tests and in drawing.
        if (iconSize == null) {iconSize = Canvas.getImageSize(collapsedIconPath);}

        model.refresh();
        // Rows are not rebuilt during a drag, so the rows being dragged or toggled stay the same
        // objects.
        if (!dragging && rows.size() == 0) { rebuildRows();}
        // The scroller and its content child are created once. The content's size is what gives
        // the scroller its scrollable extent.
        if (scroller == null)
        {
            scroller = new Scroller();
            scroller.applyEnabled(false);
            scroller.setOpacity(0.8f);
            add(scroller);
            content = new Content(this);
            scroller.add(content);
        }

        if (placeholderMode)
        {
            scroller.setHorizontalTrackImage("artwork/ubntnew_transparent_placeholder_9.png");
            scroller.setHorizontalThumbImage("artwork/ubntnew_transparent_placeholder_9.png");
            scroller.setVerticalTrackImage("artwork/ubntnew_transparent_placeholder_9.png");
            scroller.setVerticalThumbImage("artwork/ubntnew_transparent_placeholder_9.png");
        }

        // Example: columns 100, 150 and 200 wide give 450; in tree mode the pinned first column is
        // subtracted, giving 350. Twelve rows at 25 pixels give a content height of 300.
        int tw = getTotalWidth();

        if (treeMode)
        {
            tw -= getHeaderWidth();
        }

        content.setSize(new Size(tw,  rows.size() * rowHeight - (placeholderMode ? 10 : 0)));

        if (treeMode)
        {
            // In tree mode the scroller starts right of the first column, which is why that column
            // does not scroll horizontally.
            scroller.applyBounds(new Bounds(bounds.left + getHeaderWidth(), bounds.top + headerHeight,
                    bounds.width - getHeaderWidth(), bounds.height - headerHeight));
        } else
        {
            scroller.applyBounds(new Bounds(bounds.left, bounds.top + headerHeight,
                    bounds.width, bounds.height - headerHeight));
        }


        // The flag is cleared even when the focused element has no row, so a stale request is not
        // retried.
        if (pendingScroll && focusItem != null)
        {
            pendingScroll = false;
            MapItem item = items.get(focusItem);
            if (item != null)
            {
                // Lays out the scroller first so that its offset and viewport reflect the new
                // content size.
                scroller.layout(canvas);

                Point offset = scroller.getOffset();
                int y0 = bounds.top + headerHeight;
                int h = scroller.getViewportLength();
                int y1 = scroller.getBounds().top + h;
                // toggleNode sets scrollTarget to the row that followed the expanded node. After
                // the children are inserted, that row's index has moved down by the number of
                // children, so its top marks the end of the new children. Scrolling until that
                // point is visible brings the whole expanded block into view. If the expanded node
                // was the last row, the bottom of the last row is used instead.
                if (this.scrollTarget != null)
                {
                    int y2 = y0 + scrollTarget.index * rowHeight - offset.y;
                    if (scrollTarget == item) {
                        y2 = y0 + rows.get(rows.size() - 1).index * rowHeight + rowHeight - offset.y;
                    }

                    if (y2 > y1)
                    {
                        scroller.scrollBy(new Point(0, y2 - y1));
                        offset = scroller.getOffset();
                    }
                    scrollTarget = null;
                }
                // Then the focused row is brought into view. Example: y0 125, offset.y 100 and
                // focused index 2 give ry 75. That is above y0, so the view scrolls up by 50. A
                // row whose bottom reaches the viewport bottom scrolls down just enough to show
                // it.
                int ry = y0 + item.index * rowHeight - offset.y;
                if (ry < y0)
                {
                    scroller.scrollBy(new Point(0, -(y0 - ry)));
                } else if (ry + rowHeight >= y1)
                {
                    scroller.scrollBy(new Point(0, ry + rowHeight - y1));
                }
            }
        }

        // Auto-scroll pushes the view down by the full content height on every layout, unless a
        // drag is in progress.
        if (!isReady() && autoScroll)
        {
            scroller.layout(canvas);
            scroller.scrollBy(new Point(0, content.size.height));
        }

        scroller.layout(canvas);

        // Cleared last, so the next draw only refreshes the model instead of laying out again.
        needsRedraw = false;
    }

    /**
     * Requires at least one column.
     */
    private int getHeaderWidth() {return columns.get(0).width;}

    public final void requestScrollToSelection()
    {
        pendingScroll = true;
        invalidate();
    }

    /**
     * Moves the focus one row up or down, or to the row of target_sel when that is given; in that
     * case the up flag does not matter, because target_row is replaced. Nothing happens if the
     * focus has no row or the target lies outside the rows. Without shift, or in single-select
     * mode, the selection becomes just the new focus. With shift, the selection is treated as the
     * block from the first to the last selected row, and that block is grown or shrunk toward the
     * target.
     */
    private void moveSelection(boolean up, boolean shift, Object target_sel)
    {

        if (focusItem == null) {return;}
        MapItem item = items.get(focusItem);
        if (item == null) {return;}
        int target_row = item.index + (up ? -1 : 1);
        if (target_sel != null)
        {
            item = items.get(target_sel);
            if (item == null) {return;}
            target_row = item.index;
        }

        if (target_row >= rows.size() || target_row < 0) { return;}

        focusItem = rows.get(target_row).node;
        if (!shift || !multiSelect)
        {
            selectedItems.clear();
            selectedItems.add(focusItem);
        } else
        {
            int cur_row = findFirstSelected();

            int last_row = -1;
            // Scans from the end to find the last selected row, which together with cur_row
            // brackets the current block.
            for (int i = rows.size() - 1; i >= 0; i--)
            {
                MapItem ij = rows.get(i);
                if (selectedItems.contains(ij.node)) {
                    last_row = i;
                    break;
                }
            }

            int start = cur_row;
            int end = last_row;

            // Explicit target: a target at or above the first selected row gives target..first. A
            // target at or below the last selected row gives last..target. A target inside the
            // block gives target..last.
            if (target_sel != null)
            {
                if (target_row <= cur_row)
                {
                    start = target_row;
                    end = cur_row;
                } else if (target_row >= last_row)
                {
                    start = last_row;
                    end = target_row;
                } else
                {
                    start = target_row;
                }
            } else
            {
                // Arrow cases. Example: rows 3 to 6 are selected with focus at 6. Down targets 7,
                // which is last + 1, so the block becomes 3..7. With focus at 3, down targets 4,
                // which is first + 1 and below the last row, so the block becomes 4..6. Up from 3
                // targets 2, which is first - 1, so the block becomes 2..6. Anything that matches
                // none of these selects only the target row.
                if (up && target_row == cur_row - 1) {
                    start = target_row;
                } else if (up && target_row > cur_row)
                {
                    end = target_row;
                } else if (!up && target_row == last_row && cur_row == last_row - 1) {
                    start = last_row;
                } else if (!up && target_row == cur_row + 1 && target_row < last_row) {
                    start = target_row;
                    end = last_row;
                } else if (!up && target_row == last_row + 1) {
                    end = target_row;
                } else if (!up && target_row > cur_row)
                {
                    end = target_row;
                } else
                {
                    start = target_row;
                    end = target_row;
                }
            }

            selectedItems.clear();

            // selectRange takes a start and a count. Example: start 2, end 6 gives a count of 5,
            // covering rows 2 to 6.
            selectRange(start, end - start + 1);
        }

        // Listeners hear about the change first, then the view is asked to scroll to the focus on
        // the next layout.
        notifyListeners();
        requestScrollToSelection();
        invalidate();
        relayout();
    }

    /**
     * Sends the current focus, which may be null, to every listener's onAttach.
     */
    final void notifyListeners()
    {
        for (PointerListener listener : listeners)
        {
            listener.onAttach(this, focusItem);
        }
    }

    /**
     * Rebuilds only the top-level rows from the model, so earlier expansions are lost unless
     * pendingExpanded lists them.
     */
    public final void clearAndReset()
    {
        items.clear();
        rows.clear();
        selectedItems.clear();
        rebuildRows();
        invalidate();
    }

    /**
     * Drops the map entries for el and, recursively, for every value model.insertItem returns for
     * it below model.indexOf2. The rows list is not touched.
     */
    private void removeRecursive(Object el)
    {
        items.remove(el);
        int count = model.indexOf2(el);
        for (int i = 0; i != count; i++)
        {
            Object obj = model.insertItem(el, i);
            removeRecursive(obj);
        }
    }

    /**
     * An element without a parent triggers a full rebuild. Otherwise the element's row is removed,
     * together with the rows of its shown descendants when it is expanded, and then its map
     * entries and those of its descendants are dropped.
     */
    public final void removeItem(Object el)
    {
        Object parent = model.getParent2(el);
        if (parent == null)
        {
            clearAndReset();
            return;
        }
        MapItem row = items.get(el);
        if (row != null && row.isValid())
        {

            Range range = new Range(row.index, row.index);

            if (row.expanded)
            {
                Range r2 = findRange(el);
                if (r2 != null) {range.end = r2.end;}
            }

            removeRange(range);
        }

        removeRecursive(el);
    }

    /**
     * Drops map entries only. The recursion stops at any element that has no entry, so descendants
     * below such an element keep theirs.
     */
    public final void removeChildren(Object el)
    {
        MapItem row = items.get(el);
        if (row != null)
        {
            int count = model.indexOf2(el);
            for (int i = 0; i != count; i++)
            {
                Object obj = model.insertItem(el, i);
                removeChildren(obj);
            }
            items.remove(el);
        }
    }

    /**
     * Re-reads canExpand from model.isLeaf and repaints only when the row is still in the list.
     */
    public final void refreshNode(Object el)
    {
        MapItem row = items.get(el);
        if (row == null) {return;}
        row.canExpand = model.isLeaf(el);
        if (row.isValid()) {invalidate();}
    }

    /**
     * Removes the shown descendant rows, then marks the row as neither expanded nor expandable.
     * Expanding it again will not work until refreshNode or refreshNodeState sets canExpand from
     * the model.
     */
    public final void collapseNode(Object value)
    {
        MapItem row = items.get(value);
        if (row == null) {return;}
        if (row.isValid() && row.expanded)
        {
            Range range = findRange(value);
            if (range != null)
            {
                removeRange(range);
                invalidate();
            }
        }
        row.expanded = false;
        row.canExpand = false;
    }

    /**
     * A null element triggers a full rebuild. Otherwise this behaves like refreshNode.
     */
    public final void refreshNodeState(Object el)
    {
        if (el == null)
        {
            clearAndReset();
            return;
        }
        MapItem row = items.get(el);
        if (row != null) {row.canExpand = model.isLeaf(el);if (row.isValid()) {invalidate();}}
    }

    /**
     * Shows a newly added child by re-expanding its parent. If the parent is already expanded it
     * is collapsed and expanded again, so collectVisible re-reads the children from the model. A
     * key with no parent triggers a full rebuild instead. The parent row must be present and
     * valid, otherwise nothing happens.
     */
    public final synchronized void expandNode(Object key)
    {
        Object pkey = model.getParent2(key);
        if (pkey != null)
        {
            MapItem parent_row = items.get(pkey);
            if (parent_row != null && parent_row.isValid())
            {
                parent_row.canExpand = true;
                if (parent_row.expanded) {
                    log("about to expand...");
                    setExpanded(pkey, false, 0);
                    setExpanded(pkey, true, 0);
                } else
                {
                    setExpanded(pkey, true, 0);
                }
            }
        } else
        {
            clearAndReset();
        }
    }

    /**
     * Converts a screen x into column space by adding the horizontal offset, except for the pinned
     * first column in tree mode. Example: bounds.left 10, offset.x 50, x 80 gives 120, which hits
     * a column spanning 100 to 200. Returns null past the last column.
     */
    private TableColumn getColumnAt(int x)
    {
        int c = 0;
        for (TableColumn col : columns)
        {
            int x1 = x - bounds.left + scroller.getOffset().x;
            if (c == 0 && treeMode)
            {
                x1 = x - bounds.left;
            }
            if (x1 >= col.x && x1 < col.x + col.width) {return col;}
            c++;
        }
        return null;
    }

    /**
     * Example: bounds.top 100, headerHeight 25, offset.y 40, y 160 gives 35 + 40 = 75, and 75 / 25
     * = row 3. Returns null for clicks on the header or below the last row.
     */
    private MapItem getItemAt(int y)
    {
        int header = headerHeight;
        if (y < bounds.top + header) {return null;}
        int y0 = y - bounds.top - header;
        y0  += scroller.getOffset().y;
        int ri = y0 / rowHeight;
        if (ri < rows.size()) {return rows.get(ri);}
        return null;
    }

    public final int getTotalWidth() {
        int sum = 0;
        for (TableColumn col : columns) {sum += col.width;}
        return sum;
    }

    /**
     * Rows are rebuilt first so that the height counts them. In placeholder mode the width is the
     * column sum unless prefWidth is set. Example: 4 rows give a height of 25 + 100 + 10 = 135.
     */
    @Override
    public final Size measure(Size constraint, Canvas canvas)
    {
        if (rows.size() == 0) {rebuildRows();}

        if (placeholderMode)
        {
            int w = 0;
            for (TableColumn column : columns) {w += column.width;}
            if (prefWidth != -1) { w = prefWidth;}
            return new Size(w, headerHeight + rows.size() * rowHeight + 10);
        } else
        {
            return super.measure(constraint, canvas);
        }
    }

    /**
     * Returns -1 when nothing is selected.
     */
    private int findFirstSelected()
    {
        int cur_row = -1;
        for (int i = 0; i != rows.size(); i++)
        {
            MapItem row = rows.get(i);
            if (selectedItems.contains(row.node))
            {
                cur_row = i;
                break;
            }
        }
        return cur_row;
    }

    /**
     * Replaces the selection with rows start to start + count - 1. count must be at least zero,
     * and start + count must not exceed rows.size().
     */
    private void selectRange(int start, int count)
    {
        selectedItems.clear();
        int end = start + count;
        for ( int i = start; i != end; i++)
        {
            selectedItems.add(rows.get(i).node);
        }
    }

    /**
     * Returns true for every event except the mouse wheel, whose result comes from a renderer or
     * the scroller.
     */
    @Override
    public final boolean handleEvent(BaseEvent event)
    {
        switch (event.eventType)
        {
            case 10: // key press
                {
                    onKey((KeyboardEvent) event);
                }
                break;
            case 20: // mouse press
            {
                MouseClickEvent evt = (MouseClickEvent) event;
                boolean consumed = false;
                select();
                MapItem item = getItemAt(evt.y);
                TableColumn column = getColumnAt(evt.x);


                // Kept for the move and release handlers, which measure how far the pointer has
                // travelled since the press.
                pressPosition = evt.position();
                dragItem = null;
                if (item != null)
                {
                    boolean icon_hit = false;
                    // Expander hit area. The left edge is the column x + level * 25 + 12 -
                    // iconWidth / 2, and the area is iconWidth wide, plus 25 + padding when the
                    // column has an icon. Example: level 2 and a 10-pixel icon give colX + 57 to
                    // colX + 67. Only button 1 counts.
                    if (column != null && column.tree && item.canExpand)
                    {
                        int icon_x  = getColumnX(column) + item.level * 25 + 12 - iconSize.width / 2;
                        int w = 0;
                        w = iconSize.width;
                        if (column.hasIcon) {w += 25 + padding;}
                        icon_hit |= evt.x >= icon_x && evt.x <= icon_x + w;
                        icon_hit &= evt.button == 1;
                        if (icon_hit)
                        {
                            // The toggle itself happens on release, in drag mode 3.
                            dragMode = 3;
                            dragItem = item;
                            dragging = true;
                        }
                    }
                    if (!icon_hit)
                    {
                        // Ctrl toggles the clicked element's membership. Removing it also clears
                        // the focus. In single-select mode an added element replaces the
                        // selection.
                        if (evt.ctrlDown)
                        {
                            if (!selectEnabled) { return true;}
                            if (selectedItems.contains(item.node) && multiSelect)
                            {
                                selectedItems.remove(item.node);
                                focusItem = null;
                            } else {
                                if (!multiSelect) {selectedItems.clear();}
                                selectedItems.add(item.node);
                                focusItem = item.node;
                            }
                        } else if (evt.shiftDown)
                        {
                            if (!selectEnabled) { return true;}
                            if (selectedItems.size() == 0 || !multiSelect)
                            {
                                if (!multiSelect) {selectedItems.clear();}
                                selectedItems.add(item.node);
                                focusItem = item.node;
                            } else {
                                int row1 = findFirstSelected();
                                int row2 = rows.indexOf(item);
                                if (row2 < row1)
                                {
                                    int t = row1;
                                    row1 = row2;
                                    row2 = t;
                                }
                                if (row1 != row2)
                                    selectRange(row1, row2 - row1 + 1);
                            }
                        } else
                        {
                            // The column renderer gets the plain click first. If it consumes the
                            // click, the selection is simply set to that element and no drag
                            // starts.
                            if (column != null && column.renderer != null)
                            {
                                consumed = column.renderer.handleEvent(evt, item, column);
                            }

                            if (!selectEnabled) { return true;}
                            if (!consumed)
                            {
                                // A right click on an element that is already selected keeps the
                                // existing multi-selection, so a menu can act on all of it.
                                if (evt.button != 3 || !selectedItems.contains(item.node)) {
                                    selectedItems.clear();
                                }
                                dragItem = item;
                                focusItem = item.node;
                                selectedItems.add(focusItem);
                            } else
                            {
                                setSelected(item.node);
                            }
                        }
                    }

                    // Listeners are notified on every row press, even when the selection is
                    // unchanged.
                    notifyListeners();
                } else if (column != null && rowClickable) {
                    int y0 = bounds.top;
                    if (evt.y >= y0 && evt.y <= y0 + headerHeight)
                    {
                        int x = getColumnX(column);
                        if (evt.x >= x + column.width - 10)
                        {
                            dragMode = 2;
                        }else
                        {
                            if (evt.x <= x + 10 && column.index != 0)
                            {
                                dragMode = 2;
                                column = columns.get(column.index - 1);
                            } else
                            {
                                dragMode = 1;
                            }
                        }
                        draggingColumn = column;
                        dragColumnX = column.x;
                        dragColumnWidth = column.width;
                        dragging = true;
                        // The track colour is reset to null on release.
                        scroller.setTrackColor(selectionColor);
                    }
                }

                // A drag starts with attachWidget and ends with detachWidget on release.
                if (!consumed)
                {
                    if (dragging) {attachWidget();}
                    select();
                } else
                {
                    dragging = false;
                }
                invalidate();
                relayout();
            }
            break;
            case 21: // mouse move
            {
                MouseClickEvent evt = (MouseClickEvent) event;
                if (dragging)
                {
                    // The column drag offset is measured from the press point, not from the
                    // previous move.
                    int dx = evt.x - (pressPosition != null ? pressPosition.x : 0);
                    if (dragMode == 1)
                    {
                        // A move shorter than 5 pixels, counting both axes, snaps the column back,
                        // so a plain click does not nudge it.
                        int d = Math.abs(this.pressPosition.x - evt.x)
                                + Math.abs(this.pressPosition.y - evt.y);
                        if (d < 5) {
                            draggingColumn.x = dragColumnX;
                        } else
                        {
                            draggingColumn.x = dragColumnX + dx;
                        }
                    } else if (dragMode == 2) {
                        // Width is the width at press plus dx, with a minimum of 20. Renumbering
                        // shifts every following column's x.
                        draggingColumn.width = dragColumnWidth + dx;
                        if (draggingColumn.width < 20) {draggingColumn.width = 20;}
                        renumberColumns();
                    }
                    invalidate();
                    relayout();
                } else
                {
                    // While no drag is active, a pointer within 3 pixels of a column's right edge
                    // in the header sets cursor mode 3; elsewhere in the header it sets 1, and
                    // over the body it sets 0.
                    if (evt.y < bounds.top + headerHeight)
                    {
                        Point pos = evt.position();
                        boolean hover = false;
                        for (TableColumn column : columns)
                        {
                            int x2 = getColumnX(column) + column.width;
                            if (Math.abs(x2 - pos.x) < 3)
                            {
                                hover = true;
                                break;
                            }
                        }
                        setCursorMode(hover ? 3 : 1);
                        return true;
                    } else {setCursorMode(0);}
                }

                return true;
            }
            case 22: // mouse release
            {
                MouseClickEvent evt = (MouseClickEvent) event;

                if (dragging)
                {
                    dragging = false;
                    // In mode 1 a release 5 or more pixels from the press reorders the column; a
                    // shorter one counts as a click on the header, which sorts when dragEnabled is
                    // true.
                    if (dragMode == 1)
                    {
                        int d = Math.abs(this.pressPosition.x - evt.x)
                                + Math.abs(this.pressPosition.y - evt.y);

                        if (d >= 5)
                        {

                            // p1 is the dragged column's left edge. The first other column whose
                            // midpoint lies right of p1 receives the dragged column before it;
                            // otherwise, if p1 is left of its right edge, after it. Example: A, B
                            // and C are 100 wide at 0, 100 and 200. Dropping A at 160 misses B's
                            // midpoint (150) but is left of B's right edge (200), giving B, A, C.
                            int p1 = getColumnX(draggingColumn);
                            boolean moved = false;

                            for (TableColumn col : columns)
                            {
                                if (col == draggingColumn) {continue;}
                                int p2 = getColumnX(col);
                                int cw = col.width;

                                p2 = p2 + cw / 2;
                                if (p1 < p2)
                                {
                                    moveHeader(col, true);
                                    moved = true;
                                    break;
                                } else
                                {
                                    p2 = p2 + col.width / 2;
                                    if (p1 < p2)
                                    {
                                        moveHeader(col, false);
                                        moved = true;
                                        break;
                                    }
                                }
                            }

                            // not found, check last column
                            TableColumn last = columns.get(columns.size() - 1);
                            // If no column matched and p1 lies past the last column's left edge,
                            // the dragged column goes to the end.
                            if (!moved && last != draggingColumn)
                            {
                                int p2 = getColumnX(last);
                                if (p1 > p2)
                                {
                                    moveHeader(last, false);
                                }
                            }

                            // onReset is sent only after a reorder.
                            for (PointerListener listener : listeners)
                            {
                                listener.onReset();
                            }

                            invalidate();
                            relayout();
                        } else if (this.dragEnabled)
                        {
                            // The first click sorts ascending and later clicks flip the direction.
                            // Every other column loses its sorted flag, and the rows are rebuilt
                            // in the new order.
                            if (!draggingColumn.sorted)
                            {
                                draggingColumn.sorted = true;
                                draggingColumn.ascending = true;
                            } else
                            {
                                draggingColumn.ascending = !draggingColumn.ascending;
                            }
                            for (TableColumn col : columns) {
                                if (col == draggingColumn) {continue;}
                                col.sorted = false;
                            }
                            sortByColumn(draggingColumn, draggingColumn.ascending);
                            for (PointerListener listener : listeners)
                            {
                                listener.onTouch(draggingColumn);
                            }
                        }
                    } else if (dragMode == 2) {
                        // onDispose is sent after a resize.
                        for (PointerListener listener : listeners)
                        {
                            listener.onDispose();
                        }
                    } else if (dragMode == 3) {
                        toggleNode(dragItem.node);
                    }
                    // Clears all drag state. renumberColumns recomputes x from list order, which
                    // snaps the dragged column into its slot.
                    scroller.setTrackColor((GLColor)null);
                    draggingColumn = null;
                    dragItem = null;
                    dragMode = 0;
                    dragging = false;
                    renumberColumns();
                    invalidate();
                    relayout();
                    detachWidget();
                }
                else if (evt.button == 3)
                {
                    // A right release without a drag builds a menu request. If no row was pressed,
                    // the first row is selected. The element sent is the pressed row's element or
                    // else the first row's. The menu y is just below the focused row when a row
                    // was pressed, and the press y otherwise.
                    if (dragItem == null && rows.size() > 0) {setSelected(rows.get(0).node); requestScrollToSelection();}
                    Object item = dragItem != null ? dragItem.node : null;
                    if (item == null && rows.size() != 0) {item = rows.get(0).node;}
                    if (item != null)
                    {
                        int y = pressPosition.y;
                        if (this.dragItem != null)
                        {
                            MapItem item2 = items.get(focusItem);
                            y = item2.computeY(this) + rowHeight;
                        }
                        for (PointerListener listener : listeners)
                        {
                            listener.onPress(item, new Point(evt.x, y));
                        }
                    }
                }
            }
            return true;

            case 28:
                // Resets the cursor mode to 0.
                setCursorMode(0);
                return true;

            case 25: // mouse wheel
            {
                // A column renderer may consume the wheel; otherwise the scroller handles it.
                MouseWheelEvent2 evt = (MouseWheelEvent2)event;
                MapItem item = getItemAt(evt.y);
                TableColumn column = getColumnAt(evt.x);
                if (item != null && column != null && column.renderer != null &&
                        column.renderer.handleEvent(event, item, column)) {return true;}
                return scroller.processEvent(event);
            }

            case 26:
                // Sends the focused element to every listener's onSelect, but only when there is a
                // focus.
                if (focusItem != null)
                {
                    for (PointerListener listener : listeners) { listener.onSelect(focusItem);}

                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Of these, only selectOnly notifies listeners. addSelected leaves the focus as it is.
     */
    public final void clearSelected()               { selectedItems.clear(); focusItem = null; }
    public final void selectOnly(Object value)      { selectedItems.clear(); focusItem = value; selectedItems.add(value); notifyListeners();}
    public final void addSelected(Object value)     { selectedItems.add(value); }
    public final void setSelected(Object value)     { selectedItems.clear(); if (value != null) {selectedItems.add(value);} focusItem = value;}

    // selects every top-level item; without a given focus the first one takes it
    public final void selectAllItems(Object value)
    {
        // Walks the model's top-level elements, not the rows, so the selection does not include
        // shown children.
        selectedItems.clear();
        for (int i = 0; i != model.size3(); i++)
        {
            Object el = model.getItem(i);
            if (i == 0 && value == null) {focusItem = el;}
            selectedItems.add(el);
        }
        // A given value takes the focus even if it is not one of the top-level elements.
        if (value != null) {focusItem = value;}
    }

    public final void setFocus(Object value)        { focusItem = value; }
    public final <T> T getFocus()                   { return (T)focusItem; }

    /**
     * Does nothing with fewer than two rows. If every row is selected, the selection shrinks to
     * the focus, or stays as it is when there is no focus. Otherwise every row is selected and,
     * with no focus, the first row takes it. The check compares counts only.
     */
    public final void toggleSelectAll()
    {
        if (rows.size() == 0 || rows.size() == 1) { return;}
        if (selectedItems.size() == rows.size())
        {
            if (focusItem != null) {setSelected(focusItem);}
        } else
        {
            selectedItems.clear();
            for (MapItem item : rows) {selectedItems.add(item.node);}
            if (focusItem == null) {focusItem = rows.get(0).node;}
        }
        notifyListeners();
        invalidate();
        relayout();
    }

    /**
     * Leaves the focus unchanged.
     */
    public final void selectAll()
    {
        if (rows.size() == 0) { return;}

        selectedItems.clear();
        for (MapItem item : rows) {selectedItems.add(item.node);}
        notifyListeners();
        invalidate();
        relayout();
    }

    public final Scroller getScroller()                                 { return scroller; }
    /**
     * Returns the first sorted column in display order, or null.
     */
    public final TableColumn getSortedColumn()
    {
        for (TableColumn col : columns)
        {
            if (col.sorted) return col;
        }
        return null;
    }

    /**
     * Sorting again re-queries the model and rebuilds every row, which is how a sort order is
     * reapplied after the data changes.
     */
    public final void restoreSort()
    {
        for (TableColumn col : columns)
        {
            if (col.sorted)
            {
                setSorted(col.field, col.ascending);
                break;
            }
        }

    }

    /**
     * Assigns order-based indices and cumulative x positions. Example: widths 80, 120 and 60 give
     * x values 0, 80 and 200.
     */
    public final void renumberColumns()
    {
        int i = 0;
        int x = 0;
        for (TableColumn column : columns) { column.index = i++; column.x = x; x += column.width;}
    }

    /**
     * Appends one level-0 row per top-level element. It expects rows to be empty, which every
     * caller ensures, and it does not clear the items map first.
     */
    public final void rebuildRows()
    {
        int count  = model.size3();
        int y = 0;
        for (int i = 0; i != count; i++)
        {
            Object el = model.getItem(i);
            MapItem row = createRow(el);
            row.index = i;
            row.y = y;
            row.linesMask = 0;
            row.level = 0;
            if (hasExtraColumns) { row.connType = computeRowKind(el);}
            y += rowHeight;
            rows.add(row);
        }

        // setExpanded runs before expanded is set to true, because setExpanded returns early when
        // the flag already matches. Elements whose model.indexOf2 is 0 are only flagged as
        // expanded.
        if (pendingExpanded != null)
        {
            for (Object el : pendingExpanded)
            {
                MapItem row = items.get(el);
                if (row != null)
                {
                    row.canExpand = true;
                    if (model.indexOf2(row.node) != 0)
                    {
                        setExpanded(el, true, 0);
                    }
                    row.expanded = true;
                }
            }
            pendingExpanded = null;
        }
    }

    public final int getIndent()                { return padding; }
    /**
     * Example: a 300-pixel viewport holds 12 full rows.
     */
    private int getVisibleRowCount()            { return scroller.getViewportLength() / rowHeight; }
    /**
     * Falls back to 0 when there is no focus or the focus has no row.
     */
    private int getSelectedIndex()
    {
        if (focusItem == null) {return 0;}
        MapItem row = items.get(focusItem);
        if (row != null) {return row.index;}
        return 0;
    }

    /**
     * Clamps to the first or last row. rows must not be empty.
     */
    private MapItem getItemByIndex(int target_row)
    {
        if (target_row >= rows.size()) {target_row = rows.size() - 1;} else if (target_row < 0) {target_row = 0;}
        return rows.get(target_row);
    }

    /**
     * Keys that match no case return without relayout.
     */
    public void onKey(KeyboardEvent kevt)                               //select, shift-select
    {
        if (kevt.keyCode == 65 && kevt.ctrlDown && multiSelect) {                      // Ctrl+A
            toggleSelectAll();
        } else if (kevt.keyCode == 40) {                                                // down
            moveSelection(false, kevt.shiftDown, null);
        } else if (kevt.keyCode == 38) {                                                // up
            moveSelection(true, kevt.shiftDown, null);
        } else if ((kevt.keyCode == 32 || kevt.keyCode == 10) && focusItem != null) {    // space or enter: toggle node state
            toggleNode(focusItem);
        } else if (kevt.keyCode == 37) {                                                // left
            scroller.scrollBy(new Point(-50,0));
        } else if (kevt.keyCode == 39) {                                                // right
            scroller.scrollBy(new Point(50,0));
        } else if (kevt.keyCode == 34) {                                                // page down
            if (kevt.shiftDown) {
                int current_row = getSelectedIndex();
                MapItem selectedItem = getItemByIndex(current_row + getVisibleRowCount());
                moveSelection(true, true, selectedItem.node);
                requestScrollToSelection();
            } else {
                scroller.scrollBy(new Point(0, scroller.getViewportLength()));
            }
        } else if (kevt.keyCode == 33) {                                                // page up
            if (kevt.shiftDown) {
                int current_row = getSelectedIndex();
                MapItem selectedItem = getItemByIndex(current_row - getVisibleRowCount());
                moveSelection(true, true, selectedItem.node);
                requestScrollToSelection();
            } else {
                scroller.scrollBy(new Point(0, -scroller.getViewportLength()));
            }
        } else if (kevt.keyCode == 35 && rows.size() != 0) {                            // end
            // End and Home read the last or first row directly, so they are ignored on an empty list.
            Object selectedItem = rows.get(rows.size() - 1).node;
            // Shift extends the block to the last row; without shift only that row is selected.
            if (kevt.shiftDown) {
                moveSelection(true, true, selectedItem);
            } else {
                selectOnly(selectedItem);
            }
            requestScrollToSelection();
            invalidate();
        } else if (kevt.keyCode == 36 && rows.size() != 0) {                            // home
            Object selectedItem = rows.get(0).node;
            if (kevt.shiftDown) {
                moveSelection(true, true, selectedItem);
            } else {
                selectOnly(selectedItem);
            }
            requestScrollToSelection();
        } else if (kevt.keyCode == 525 && focusItem != null)                            // context menu
        {
            // Asks listeners for a menu at the left edge, just below the focused row.
            MapItem item = items.get(focusItem);
            int y = item.computeY(this) + rowHeight;
            for (PointerListener listener : listeners)
            {
                listener.onPress(focusItem, new Point(bounds.left, y));
            }
            log("context");
        } else
        {
            return;
        }

        relayout();
    }

    /**
     * Returns the column's screen x. Example: column.x 100, bounds.left 10, offset.x 30 gives 80.
     * In tree mode the first column ignores the offset and stays at 10.
     */
    private int getColumnX(TableColumn column )
    {
        int x = column.x + bounds.left;
        if (treeMode)
        {
            if (column.index == 0)
            {
                return x;
            } else
            {
                return column.x + bounds.left - scroller.getOffset().x;
            }
        } else
        {
            return column.x + bounds.left - scroller.getOffset().x;
        }
    }

    private void setCursorMode(int mode)
    {
        if (cursorMode != mode) {cursorMode = mode; notifyState(mode);}
    }

    public final TableColumn findColumn(String column)
    {
        for ( TableColumn col : columns)
        {
            // Matches on the column's field, not its title.
            if (col.field.equals(column)) {return col;}
        }
        return null;
    }

    public final void setSorted(String column, boolean asc)
    {
        TableColumn col = findColumn(column);
        if (col != null) {sortByColumn(col, asc);}
    }

    /**
     * Marks the column as sorted and passes it to model.onEvent before re-reading the elements.
     * The other columns' flags are left as they are. The set of expanded elements is saved, rows
     * and items are cleared, and rows are recreated depth-first, so expanded nodes come back open.
     * updateRows then sets index, y and tree data. Selection and focus refer to elements, so they
     * survive.
     */
    public final void sortByColumn(TableColumn column, boolean asc)
    {
        column.sorted = true;
        column.ascending = asc;
        model.onEvent(column);

        Set<Object> expandedItems = new HashSet<Object>();
        for (MapItem item : rows)
        {
            if (item.expanded) {expandedItems.add(item.node);}
        }
        rows.clear();
        items.clear();
        int count = model.size3();
        for (int i = 0; i != count; i++)
        {
            Object el = model.getItem(i);
            addRow(el, expandedItems, 0);
        }
        updateRows(0, rows.size());
    }

    /**
     * Appends in pre-order. The row's index is the current list size and its y is index *
     * rowHeight. Children are visited only for elements in the expanded set.
     */
    private void addRow(Object el, Set<Object> expandedItems, int level)
    {
        MapItem row = createRow(el);
        row.index = rows.size();
        row.y = row.index * rowHeight;
        row.expanded = expandedItems.contains(el);
        if (hasExtraColumns) {row.connType = computeRowKind(el);}
        rows.add(row);
        if (row.expanded)
        {
            int ent_count = model.indexOf2(el);
            for (int i = 0; i != ent_count; i++)
            {
                Object el2 = model.insertItem(el, i);
                addRow(el2, expandedItems, level + 1);
            }
        }
    }

    /**
     * Overwrites hasExtraColumns with flag, even when other tree columns still exist.
     */
    public final void setColumnFlag(TableColumn col, boolean flag) { col.tree = flag; hasExtraColumns = flag;}

    /**
     * The insertion index is taken after the dragged column has been removed. swap places it
     * before the given column, otherwise after it.
     */
    private void moveHeader(TableColumn column, boolean swap)
    {
        columns.remove(draggingColumn);
        int idx1 = columns.indexOf(column);
        if (!swap) {idx1++;}
        columns.add(idx1, draggingColumn);
        renumberColumns();
    }

    /**
     * Clamps both ends, orders them, and then, for each row in the range, marks it with index -1
     * and removes its element from the selection and focus. removeInclusive drops the rows and the
     * following rows are renumbered. The rows' map entries remain.
     */
    private void removeRange(Range range)
    {
        if (range == null) { return;}
        range.start = rows.clampIndex(range.start);
        range.end = rows.clampIndex(range.end);
        if (range.start > range.end)
        {
            int i = range.start;
            range.start = range.end;
            range.end = i;
        }

        int i = range.start;
        for (; i <= range.end; i++)
        {
            MapItem row = rows.get(i);
            row.index = -1;
            Object el = row.node;
            selectedItems.remove(el);
            if (focusItem == el) {focusItem = null;}
        }
        rows.removeInclusive(range.start, range.end);
        updateRowPositions(range.start);
    }

    /**
     * Creates new rows for the values model.insertItem returns for key, registering each in items
     * and replacing any older row. It recurses into a child only when model.isLeaf is true and the
     * depth limit allows. With depth 0, cur_depth becomes 1, so only direct children are
     * collected.
     */
    private void collectVisible(List<MapItem> result, Object key, int depth, int cur_depth)
    {
        cur_depth = cur_depth + 1;
        int count = model.indexOf2(key);
        for (int i = 0; i < count; i++)
        {
            Object el = model.insertItem(key, i);
            MapItem row = createRow(el);
            result.add(row);
            if (model.isLeaf(el) && cur_depth < depth)
            {
                row.expanded = true;
                collectVisible(result,  el,  depth,  cur_depth);
            }
        }
    }

    public final void setPendingExpanded(List<Object> items) {this.pendingExpanded = items;}

    /**
     * Finds the rows shown below an expanded item. r1 is the first child that has a row. Then,
     * repeatedly, the last child with a row is found; if it is expanded the search descends into
     * it, otherwise the range ends at it. Example: item with children a (3) and b (4), where b is
     * expanded with b1 (5) and b2 (6), gives Range(3, 6). Returns null when no child has a row.
     */
    private Range findRange(Object item)
    {
        Object parent = item;
        int count = model.indexOf2(parent);
        int i = 0;
        MapItem cur_row = null;
        for (; i != count; i++)
        {
            Object sub_item = model.insertItem(parent, i);
            cur_row = items.get(sub_item);
            if (cur_row != null) {break;}
        }
        if (cur_row == null) {return null;}
        int r1 = cur_row.index;
        int r2 = cur_row.index;

        for (;;)
        {
            int my_index = model.indexOf2(parent);
            int index = my_index - 1;
            cur_row = null;
            for (; index >= 0; index--)
            {
                Object sub_item = model.insertItem(parent, index);
                MapItem row = items.get(sub_item);
                if (row != null) {cur_row = row; break;}
            }
            if (cur_row == null) {return new Range(r1, r2);}
            if (cur_row.canExpand && cur_row.expanded)
            {
                r2 = cur_row.index;
                parent = cur_row.node;
            } else  {return new Range(r1, cur_row.index);}
        }
    }

    public final void addListener(PointerListener listener) { listeners.add(listener); }

    public final List<TableColumn> getColumns() {return columns;}
    public final TableColumn getColumn(int index) {return columns.get(index);}
    public final TableColumn addColumn(TableColumn column) {return insertColumn(columns.size(), column);}
    /**
     * Renumbers after inserting, so the x of each later column moves. A tree column sets
     * hasExtraColumns.
     */
    public final TableColumn insertColumn(int index, TableColumn column) {columns.add(index, column); renumberColumns(); if (column.tree) {hasExtraColumns = true;} return column;}
    public final int getRowHeight()                         {return rowHeight;}
    /**
     * Neither headerHeight nor the existing rows' y values are updated. Rows pick up the new
     * height only once they are rebuilt.
     */
    public final void setRowHeight(int height)              {this.rowHeight = height;}
    public final int getHeaderHeight()                      {return headerHeight;}
    public final void setHeaderHeight(int value)            {headerHeight = value;}
    public final ItemModel getModel()                       {return model;}

    /**
     * Clears the columns as well, so callers add columns again after switching models.
     */
    public void setModel(ItemModel model)
    {
        this.model = model;
        rows.clear();
        selectedItems.clear();
        items.clear();
        columns.clear();
    }

    /**
     * Returns the live set, so changes made by callers change the selection without notifying
     * anyone.
     */
    public final HashSet<Object> getSelectedItems()         {return selectedItems;}
    public final int getScrollX()                           {return scrollX;}
    public final void setPlaceholderMode(boolean flag)       {placeholderMode = flag;}
    /**
     * Showing the header again does not restore its height.
     */
    public final void hideHeader(boolean hide)              {drawBody = !hide; if (hide) {headerHeight = 0;}}
    public final void setSelectable(boolean value)          {selectEnabled = value;}
    public final void setIndent(int value)                  {padding = value;}
    public final void setMultiSelectable(boolean value)    {multiSelect = value;}
    public final void setRowClickable(boolean value)        {rowClickable = value;}
    public final void setDragEnabled(boolean value)         {dragEnabled = value;}
    public final void setAutoScroll(boolean value)          {autoScroll = value;}
    public final void setTreeMode(boolean value)            {treeMode = value;}
    public final void setAltRowColor(GLColor value)         {altRowColor = value;}
    public final String  getToken()                         { return token; }
    public final void setToken(String token)                 { this.token = token; }
    public final void setPrefWidth(int width)                { this.prefWidth = width; }
    public final int getIconIndex()                          {return iconIndex;}



    @Override
    public String toString()                                {return "[TreeList: token: " + token + "]";}

    public final GLColor getSelectionColor()                { return selectionColor; }
    public final GLColor getRowTextColor()                  { return textColor; }
    public final void setSelectionColor(GLColor color)      { this.selectionColor = color;}
    public final GLColor getBorderColor()                   { return borderColor; }
    public final GLColor getOutlineColor()                   { return borderColor; }
    public final void setBorderColor(GLColor color)         { this.borderColor = color; }

    /**
     * When a row is expanded, the row after it (or the row itself if it is last) is stored as
     * scrollTarget so the next layout can bring the new children into view. Every call, whether or
     * not the row can expand, selects and focuses the row and notifies listeners. The return value
     * is always false.
     */
    private boolean toggleNode(Object item)
    {
        if (rows.size() == 0) { rebuildRows();}
        MapItem row = items.get(item);
        if (row == null) { return false;}
        if (row.canExpand)
        {
            if (!row.expanded)
            {
                this.scrollTarget = row.index != rows.size() - 1 ? rows.get(row.index + 1) : row;
                requestScrollToSelection();
            }
            setExpanded(row.node, !row.expanded, 0);
        }
        this.selectedItems.clear();
        focusItem = row.node;
        selectedItems.add(row.node);
        notifyListeners();

        return false;
    }

    /**
     * Clears the expanded flag on el and every descendant that has a row, without touching rows,
     * so a later expand shows them collapsed.
     */
    private void collapseRecursive(Object el)
    {
        int count = model.indexOf2(el);
        MapItem row = items.get(el);
        if (row != null) { row.expanded = false;}
        for (int i = 0; i != count; i++ )
        {
            collapseRecursive(model.insertItem(el, i));
        }
    }

    /**
     * Returns false when the row is missing or invalid, or is already in the requested state. It
     * returns true when the row cannot expand, and true after a change. For a collapse, a maxLevel
     * above 1 also clears descendants' flags; for an expand, maxLevel is passed to collectVisible
     * as the depth limit.
     */
    private boolean setExpanded(Object item, boolean expand, int maxLevel)
    {
        if (rows.size() == 0) { rebuildRows();}
        MapItem row = items.get(item);
        if (row != null && row.isValid())
        {
            if (!row.canExpand)
            {
                return true;
            }

            if (row.expanded == expand)
            {
                return false;
            }

            if (!expand)
            {
                removeRange(findRange(item));
                if (maxLevel > 1)
                {
                    collapseRecursive(item);
                }
            } else
            {
                int depth = maxLevel;
                List<MapItem> result = new ArrayList<MapItem>();
                MapItem my_row = items.get(item);

                collectVisible(result, item, depth, 0);

                int n = result.size();

                if (n != 0)
                {
                    // Inserts the children right after the parent, computes their tree data, index
                    // and y, and then shifts the rows that follow. Example: a parent at 4 with 3
                    // children puts them at rows 5 to 7, and the old row 5 moves to 8.
                    int y1 = my_row.index + 1;

                    rows.addAll(y1, result);
                    updateRows(y1, y1 + n);
                    updateRowPositions(y1 + n);
                }
            }

            // Set after the structural change, because findRange and the early-return check both
            // read the old value.
            row.expanded = expand;

            if (parent != null && parent instanceof Scroller) { ((Scroller)parent).ensureChild();}

            invalidate();

            // Listeners receive the element and its new state.
            for (PointerListener listener : listeners) { listener.onToggle(item, expand); }
            return true;
        } else { return false; }
    }

    /**
     * Renumbers from i to the end and continues y from row i - 1. Example: if row 3 has y 75 and
     * rowHeight is 25, row 4 gets y 100.
     */
    private void updateRowPositions(int i)
    {
        int ys = i == 0 ? 0 : rows.get(i - 1).y + rowHeight;

        for (int j = i; j < rows.size(); j++)
        {
            MapItem x = rows.get(j);
            x.index = j;
            x.y = ys;
            ys += rowHeight;
        }
    }

    /**
     * Sets index and y for rows i up to j - 1, with j exclusive. When hasExtraColumns is true, it
     * also sets level, linesMask and connType. The tree data is recomputed only when a row's
     * parent differs by reference from the previous row's parent; consecutive siblings just
     * increment index. Requires at least one column.
     */
    private void updateRows(int i, int j)
    {
        int depth = -1;
        int rs = -1;

        Object lastEntity = null;
        int ys = i != 0 ? rows.get(i - 1).y + rowHeight : 0;
        TableColumn key_col = this.columns.get(0);

        int count = 0;
        int index = 0;
        boolean visible = false;

        for (int k = i; k != j; k++)
        {
            MapItem row = rows.get(k);
            Object el = row.node;

            Object parent = model.getParent2(el);

            if (hasExtraColumns)
            {
                if (lastEntity == null || lastEntity != parent)
                {
                    Object obj = el;
                    depth = 0;
                    // level is the number of ancestors. Example: a grandchild of a top-level
                    // element gets 2.
                    while ((obj = model.getParent2(obj)) != null)
                    {
                        depth++;
                    }
                    int n = depth;
                    int rs2 = 0;
                    obj = el;
                    // Walks from the parent up to the top-level ancestor, shifting left before
                    // each bit, so the top-level ancestor ends in bit 0 and the parent in bit
                    // depth - 1. drawTreeIndent reads from bit 0 as it moves right, so each bit
                    // lines up with that ancestor's column. A bit is 1 when that ancestor's
                    // model.getChildCount is below its model.getIndex minus 1.
                    if (n != 0)
                    {
                        int m = 0;
                        obj = model.getParent2(obj);
                        n--;
                        for (int thick = 0; n >= 0; n--)
                        {
                            m = m <<  1;

                            thick = 0;
                            if (model.getChildCount(obj) < model.getIndex(obj) - 1)
                            {
                                thick = 1;
                            }

                            m = m | thick;
                            obj = model.getParent2(obj);
                        }

                        rs2 = m;
                    }
                    rs = rs2;
                    // For the first row of a sibling run, count comes from model.getIndex and
                    // index from model.getChildCount. The following rows of the run increment
                    // index.
                    count = model.getIndex(el);
                    index = model.getChildCount(el);
                    visible = model.isVisible(el);
                } else {
                    index++;
                }
                row.level = depth;
                row.linesMask = rs;

                // 1 = last, 2 = middle, 3 = first, 4 = only
                if (visible)
                {
                    // Example: with visible true and count 3, index 0 gives 3, index 1 gives 2,
                    // and index 2 gives 1. A count of 1 always gives 4. Without visible, only 1 or
                    // 2 can result.
                    if (count == 1) {
                        row.connType = 4;
                    } else if (index == 0) {
                        row.connType = 3;
                    } else if (index == count - 1) {
                        row.connType = 1;
                    } else {
                        row.connType = 2;
                    }

                } else {
                    if (index == count - 1) {
                        row.connType = 1;
                    } else {
                        row.connType = 2;
                    }
                }
            }
            lastEntity = parent;

            String text = model.getLabel(el, key_col.field);

            row.index = k;
            row.y = ys;
            ys += rowHeight;
        }
    }

    /**
     * Registers the row in items, replacing any earlier row for the same element. canExpand comes
     * from model.isLeaf.
     */
    private MapItem createRow(Object element)
    {
        MapItem x = new MapItem();
        x.node = element;
        x.canExpand = model.isLeaf(element);

        items.put(element, x);
        return x;
    }

    // 1 = last, 2 = middle, 3 = first, 4 = only
    private int computeRowKind(Object el)
    {
        // Used for rows built flat by rebuildRows and addRow; updateRows may overwrite the result
        // later. When visible is true, pos 1 gives 4, a child count of 0 gives 3, a child count of
        // pos - 1 gives 1, and anything else gives 2.
        int pos = model.getIndex(el);
        int sub_items_size = model.getChildCount(el);

        if (model.isVisible(el)) {
            if (pos == 1) {
                return 4;
            } else if (sub_items_size == 0) {
                return 3;
            } else if (sub_items_size == pos - 1) {
                return 1;
            } else {
                return 2;
            }

        } else {
            if (sub_items_size == pos - 1) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    public final int drawTreeIndent(Canvas canvas, TableColumn column, MapItem item, int x, int y)  {
        // Non-tree columns only add padding.
        if (!column.tree) {return x + padding;}

        canvas.setColor(gridColor);
        int y2 = y + rowHeight;

        int rs = item.linesMask;

        // One 25-pixel slot per level. A vertical line is drawn at slot + 12 where the level's
        // linesMask bit is set.
        for (int i = 0; i < item.level; i++)
        {
            int d = 1 & rs;
            rs >>>= 1;
            if (d == 1) {
                int[] xy = new int[]{x + 12, y, x + 12, y2};
                canvas.drawLines(xy);
            }
            x += 25;
        }
        int cx = x + 12;
        int cy = y + rowHeight / 2;

        // Type 1 runs from the top to the middle, then 17 pixels right. Type 2 is a full vertical
        // line plus the same horizontal arm. Type 3 runs from the bottom to the middle, then
        // right. Type 4 draws no connector.
        switch (item.connType)
        {
            case 1:
                canvas.drawPolyline(cx,
                        y, cx, cy,
                        cx + 12 + 5, cy);
                break;
            case 2:
                canvas.drawLines(  new int[] { cx,  y,    cx,  y2});
                canvas.drawLines(new int[] { cx,  cy,   cx + 17,  cy});
                break;
            case 3:
                canvas.drawPolyline(cx,
                        y2, cx, cy, cx + 12 + 5, cy);
                break;
            default:
                break;
        }

        // The expander icon is drawn only when model.isLeaf is true, centred on the connector,
        // with a small offset that differs between the expanded and collapsed images.
        if (model.isLeaf(item.node)) {
            int w = iconSize.width / 2;
            canvas.setColor(iconColor);
            canvas.setColor(GLColor.WHITE);
            String icon = item.expanded ? expandedIconPath : collapsedIconPath;

            if (item.expanded) {
                canvas.drawImage(icon, cx - w - 1 , cy - w + 1);
            } else {
                canvas.drawImage(icon, cx - w + 1 , cy - w - 2);
            }
        }

        // Returns x past the connector slot. Example: level 2 starting at x gives x + 75.
        x += 25;
        return x;
    }

    /**
     * A maxLevel of 1000 lets collectVisible descend through up to 1000 levels of expandable
     * children.
     */
    public final void expandItem(Object value)
    {
        setExpanded(value, true, 1000);
    }

    /**
     * Toggles: a collapsed element is expanded deeply, and an expanded one is collapsed with every
     * descendant's expanded flag cleared.
     */
    public final void scrollIntoView(Object value)
    {
        boolean expanded = isExpanded(value);
        if (!expanded) {expandItem(value); return;}
        setExpanded(value, false, 1000);
    }

    public final MapItem getRow(Object value)        {return items.get(value);}
    public final boolean isSelected(Object value)   {return selectedItems.contains(value);}
    public final boolean isExpanded(Object value)    {MapItem item = items.get(value); return item != null ? item.expanded : false;}

    /**
     * If the element has no valid row, its ancestors are expanded from the top down, so each
     * expansion creates the rows the next one needs; ancestors without rows are skipped. The
     * element itself is then expanded. Returns that setExpanded result, or false when it was
     * already expanded.
     */
    public final boolean reveal(Object element)
    {
        List<Object> path = new ArrayList<Object>();
        if (rows.size() == 0) { rebuildRows(); }
        MapItem row = items.get(element);
        boolean valid = row != null && row.isValid();

        if (!valid)
        {
            Object obj = model.getParent2(element);
            while (obj != null)  {path.add(0, obj); obj = model.getParent2(obj);}
            for (Object el2 : path)
            {
                row = items.get(el2);
                if (row != null)
                {
                    if (!row.expanded)
                    {
                        setExpanded(el2, true, 0);
                    }
                }
            }
        }

        if (!isExpanded(element))
            return setExpanded(element, true, 0);
        return false;
    }

    /**
     * Only expands the element; the selection and focus stay as they are.
     */
    public final  boolean selectNode(Object el)
    {
        return setExpanded(el, true, 0);
    }
}
