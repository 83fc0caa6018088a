/*
 * Lays out child tabs in one of two modes: a grid that fills the bounds, or one active tab at full
 * size with a row of title cells over it. In both modes the user can drag a tab onto another to
 * swap them. Each layout rebuilds one title cell per child, and in grid mode it also builds rows
 * of slots that record bounds and where divider lines go. A drag begins once the pointer has moved
 * four units and then follows the pointer with a thumbnail rectangle. beginSwap animates both tabs
 * into each other's places, and the last frame posts finishDrag, which swaps the children and
 * clears the drag state. Layout does nothing while busy or transitioning is set.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.List;

public final class TabSwitcher extends Container2 {
	/**
	 * Spacing between grid rows and columns, and the width of a divider when no line image is set.
	 */
	private int gap = 5;
	private Size padding = new Size(3,3);
	/**
	 * Subtracted from each title cell's width when cells are placed in a row in maximized mode, so
	 * neighbouring cells overlap.
	 */
	private int cellGap = 12;

	private GLColor linePaint = GLColor.BLACK;
	private String verticalLineImage = "artwork/shaded_line_vertical.png";
	private String horizontalLineImage = "artwork/shaded_line_horizontal.png";

	/**
	 * A non-null value means maximized mode, where this tab fills the whole bounds.
	 */
	protected Widget activeTab;
	/**
	 * In grid mode, the tab whose title cell gets the active background. If it is null, layout
	 * falls back to the first child.
	 */
	protected Widget defaultTab;

	private List<Row> rows = new ArrayList<Row>();
	private List<Cell> cells = new ArrayList<Cell>();

	protected boolean busy;
	protected boolean dragging;
	/**
	 * dragStart and lastPoint together set where the drag rectangle sits relative to the pointer;
	 * see moveDrag.
	 */
	protected Point dragStart;
	protected volatile Widget dragTab;
	private Widget dropTarget;
	protected Size targetSize;
	protected Point lastPoint;
	private Bounds dragRect = new Bounds();
	/**
	 * The title cell that travels with the drag rectangle and is drawn on top of everything.
	 */
	protected Cell movingCell;
	/**
	 * The drop target's cell. The grid pass skips it while transitioning, because drawTransition
	 * paints it instead.
	 */
	private Cell displacedCell;
	protected float progress;


	private boolean transitioning;

	/**
	 * Runs from 0 to 1 during a swap and is written on each frame by SwapAnimationListener.
	 */
	protected float animationFraction;
	private int maxTabSize;

	private Transition slideOut;
	private Transition slideIn;

	/**
	 * Shared by all instances and square, with sides of maxTabSize. thumbnailBuffer is drawn for
	 * the dragged tab, and matrixBuffer receives the drop target's render in beginSwap.
	 */
	protected static Canvas thumbnailBuffer;
	private static Canvas matrixBuffer;

	/**
	 * Hit testing tries the title cells before the base container. In maximized mode the active
	 * cell is tried first, matching draw, which paints it last so it lies on top.
	 */
	@Override
	public final Widget findTargetAt(Point pos) {
		if (activeTab != null) {
			final Cell active = getActiveCell();
			final Widget hit = active.findTargetAt(pos);
			if (hit != null) return hit;
			for (Cell cell : cells) {
				if (cell == active) continue;
				final Widget hit2 = cell.findTargetAt(pos);
				if (hit2 != null) return hit2;
			}
		} else {
			for (Cell cell : cells) {
				final Widget hit = cell.findTargetAt(pos);
				if (hit != null) return hit;
			}
		}
		return super.findTargetAt(pos);
	}

	/**
	 * Each bounds edge is interpolated linearly by animationFraction. For example, from.left 100
	 * and to.left 300 at fraction 0.25 give left 150.
	 */
	private void drawTransition(Transition p, Canvas canvas, float alpha) {
		float width = p.from.width + (p.to.width - p.from.width) * animationFraction;
		float height = p.from.height + (p.to.height - p.from.height) * animationFraction;
		float left = p.from.left    + (p.to.left - p.from.left)     * animationFraction;
		float top =  p.from.top   + (p.to.top - p.from.top)   * animationFraction;
		final Bounds bounds = new Bounds((int) (left), (int) (top), (int) (width), (int) (height));

		Image2 box = ArtworkRegistry.getImage("artwork/black_box_9.png");

		canvas.setColorRgba(1,1,1,alpha);

		// Stretches the buffer's top-left region of p.size into the interpolated bounds, or fills
		// it with gray when there is no buffer.
		if (p.buffer != null) {
			canvas.drawBuffer(p.buffer, bounds.left, bounds.top, bounds.width, bounds.height,
				0, 0, p.size.width, p.size.height);
		} else {
			canvas.setColor(GLColor.DARK_GRAY);
			canvas.fillRect(bounds);
		}
		canvas.setColor(GLColor.WHITE);
		canvas.drawImage("artwork/black_box_9.png", box.getOuterBounds(bounds));
		// The cell moves with the rectangle, offset by padding, and is laid out again on every
		// frame.
		if (p.cell != null) {
			p.cell.bounds.left = (int) left + padding.width;
			p.cell.bounds.top =  (int) top  + padding.height;
			p.cell.layout(canvas);
			p.cell.draw(canvas);
		}
	}



	@Override
	public final void draw(Canvas canvas) {
		// Layout runs lazily here when the widget has been invalidated.
		if (needsRedraw)
			layout(canvas);

		// A single child fills the bounds and has no cells, so the base drawing is enough.
		if (children.size() == 1) {
			super.draw(canvas);
			return;
		}

		//paint normal layout
		if (activeTab != null) {
			// In maximized mode only the active tab is painted, since layout hid the others.
			activeTab.draw(canvas);
		} else {
			paintChildren(canvas);
		}

		//paint cells
		if (activeTab != null) {
			// The active cell is drawn last so it overlaps its neighbours. This branch returns
			// early, so drag and swap drawing happen only in grid mode.
			final Cell active = getActiveCell();
			for (Cell cell : cells) {
				if (cell == active) continue;
				cell.draw(canvas);
			}
			active.draw(canvas);
			return;
		} else {
			for (Cell cell : cells) {
				// The two cells being swapped are drawn by drawTransition instead.
				if (transitioning && (cell == movingCell || cell == displacedCell)) continue;
				cell.draw(canvas);
			}
			//paint lines
			canvas.setColor(GLColor.WHITE);
			final int horizSize = (horizontalLineImage != null) ? Canvas.getImageSize(horizontalLineImage).height : gap;
			for (Row row : rows) {
				if (row.hasGap && horizontalLineImage != null) {
					// Drawn over the bottom gap of each row that has one, which is every row
					// except the last.
					canvas.drawImage(horizontalLineImage, row.bounds.left, row.bounds.getBottom() - gap, row.bounds.width, horizSize);
				}
			}
			final int vertSize = (verticalLineImage != null) ? Canvas.getImageSize(verticalLineImage).width : gap;
			for (int f = 0; f != rows.size(); ++f) {
				Row row = rows.get(f);
				for (int i = 0; i != row.slots.size(); ++i) {
					Slot slot = row.slots.get(i);
					if (slot.gapAfter) {
						// Vertical lines run on through the row's gap below, so they meet the
						// horizontal line.
						int h = (row.hasGap) ? slot.bounds.height + gap : slot.bounds.height;
						if (verticalLineImage != null) {
							canvas.drawImage(verticalLineImage, slot.bounds.getRight(), slot.bounds.top, vertSize, h);
						} else {
							canvas.setColor(linePaint);
							canvas.fillRect(slot.bounds.getRight(), slot.bounds.top, gap, h);
						}
					}
				}
			}
		}
		// The thumbnail is scaled from the dragged tab's full size into the current drag
		// rectangle.
		if (dragging && !transitioning) {
			Image2 box = ArtworkRegistry.getImage("artwork/black_box_9.png");

			Bounds r = dragRect;
			canvas.setColor(GLColor.WHITE);
			if (thumbnailBuffer != null)
				canvas.drawBuffer(thumbnailBuffer, r.left, r.top, r.width, r.height,
					0, 0, dragTab.getBounds().width, dragTab.getBounds().height);
			else {
				canvas.setColor(GLColor.DARK_GRAY);
				canvas.fillRect(r);
			}
			canvas.setColor(GLColor.WHITE);
			canvas.drawImage("artwork/black_box_9.png", box.getOuterBounds(dragRect));
		}
		// When nothing was under the rectangle, dropTarget is the dragged tab itself and only
		// slideOut is drawn. Otherwise slideIn is drawn first at 0.7 alpha, so the dragged tab
		// stays on top.
		if (transitioning) {
			//draw the displaced tab moving to the dragged tab's place
			if (dropTarget != dragTab)
				drawTransition(slideIn, canvas, 0.7f);
			drawTransition(slideOut, canvas, 1.0f);
		}

		//draw moving cell
		if (movingCell != null && !transitioning) {
			movingCell.draw(canvas);
		}

	}

	/**
	 * Cells keep their tab as layout data, so matching that finds the tab's cell. Returns null if
	 * no cell matches, for example before the first layout.
	 */
	public final Cell getActiveCell() {
		for (Cell cell : cells)
			if (cell.getLayoutData() == activeTab)
				return cell;
		return null;
	}

	public final Cell findCellFor(Widget w) {
		for (Cell cell : cells)
			if (cell.getLayoutData() == w)
				return cell;
		return null;
	}


	/**
	 * Only grid mode fills rows, so this returns null in maximized mode.
	 */
	protected final Slot findSlot(Widget w) {
		for (Row row : rows)
			for (Slot slot : row.slots)
				if (slot.widget == w)
					return slot;
		return null;
	}

	/**
	 * Passing null leaves maximized mode, keeps the previous active tab as the default and shows
	 * all children. A non-null tab becomes both active and default.
	 */
	public final void setActive(Widget p) {
		if (p == null) {
			if (activeTab != null) defaultTab = activeTab;
			activeTab = null;
			for (Widget child : children)
				child.setVisible(true);
		} else {
			defaultTab = activeTab = p;
		}
		invalidate();
	}


	@Override
	public final void layout(Canvas canvas) {
		// Skipped during a swap so the cells and rows being animated are not rebuilt underneath
		// it.
		if (busy || transitioning) return;
		needsRedraw = false;
		cells.clear();
		rows.clear();

		// Assumes there is at least one child.
		if (defaultTab == null) {
			defaultTab = children.get(0);
		}

		//single child occupies all bounds
		if (children.size() == 1) {
			// With one child, maximized mode is cleared and that child fills the bounds, with no
			// cells or rows built.
			activeTab = null;
			defaultTab.applyBounds(new Bounds(bounds));
			defaultTab.layout(canvas);
			return;
		}

		for (Widget child : children) {
			final Cell cell = new TabCell(this,child);
			cell.setParent(this);
			cell.setMargin(4);
			// A child's layout data must be its title String or the cast fails. The cell then
			// stores the child as its own layout data, which getActiveCell and findCellFor rely
			// on.
			String title = (String) child.getLayoutData();
			TabTitle widget3 = new TabTitle(this,title);
			cell.add(widget3);
			cell.setLayoutData(child);
			if (activeTab != null)
				cell.setBackgroundImage(
					(child == activeTab)
						? "artwork/cell_title_active.png"
						: "artwork/cell_title_inactive.png"
				);
			else
				cell.setBackgroundImage(
					(child == defaultTab)
						? "artwork/cell_title_active.png"
						: "artwork/cell_title_inactive.png"
				);
			cells.add(cell);
			// In grid mode every cell gets the two toggles; in maximized mode only the active cell
			// does. The first toggle's icon depends on the mode.
			if (activeTab == null || (activeTab != null && child == activeTab)) {
				PinToggle t1 = new PinToggle(null,new MaximizeAction(this,child));
				PinToggle t2 = new PinToggle(null,new CloseAction(this,child));

				t1.setPinImage((activeTab == null) ? "artwork/cell_icon_maximize.png" : "artwork/cell_icon_matrix.png");
				t2.setPinImage("artwork/cell_icon_close.png");
				t1.setPressed(1);
				t2.setPressed(1);
				cell.add(t1);
				cell.add(t2);
			}
		}

		//maximized tab: cells are laid out in a row over it
		if (activeTab != null) {
			for (Widget child : children) {
				if (child == activeTab) continue;
				child.setVisible(false);
			}
			activeTab.setVisible(true);
			activeTab.applyBounds(new Bounds(bounds));
			activeTab.layout(canvas);

			// Cells start at the padded corner, and each one begins s.width minus cellGap after
			// the previous. For cells 80 wide starting at left 3, the lefts are 3, 71 and 139.
			int x = bounds.left + padding.width;
			int y = bounds.top + padding.height;

			for (Cell cell : cells) {
				final Size s = cell.measure(null, canvas);
				cell.applyBounds(new Bounds(x, y, s.width, s.height));
				cell.layout(canvas);
				x += s.width - cellGap;
			}
		} else

		//layout grid occupying all available bounds
		{
			// Arguments are rows, columns and slots in the last row. Three tabs give one tab above
			// two, and eight give rows of 3, 3 and 2.
			switch (children.size()) {
				case 1:
					layoutGrid(1,1,1, canvas);
					break;
				case 2:
					layoutGrid(2,1,1, canvas);
					break;
				case 3:
					layoutGrid(2,1,2, canvas);
					break;
				case 8:
					layoutGrid(3,3,2, canvas);
					break;
				default: {
					// For 5 tabs: rows = floor(sqrt 5) = 2, cols = 5 / 2 = 2, lastRow = 5 - 2 = 3,
					// which gives rows of 2 and 3.
					int rows = (int) Math.floor(Math.sqrt(children.size()));
					int cols = children.size() / rows;
					int lastRow = children.size() - (cols * (rows - 1));
					layoutGrid(rows, cols, lastRow, canvas);
				}
			}

			for (Widget child : children)
				child.layout(canvas);

			{
				// The largest width or height of any tab sets the side of the square buffers.
				int size = 0;
				for (Widget w : children)
					size = Math.max(size, Math.max(w.getBounds().width, w.getBounds().height));
				maxTabSize = size;
			}

			// Buffers are recreated only when they are missing or smaller than the largest tab, so
			// they grow but never shrink. The old pair is disposed of first.
			if (Canvas.buffersSupported &&
					((thumbnailBuffer == null) || (thumbnailBuffer.getSize() < maxTabSize))) {
				if (thumbnailBuffer != null) {
					thumbnailBuffer.dispose();
					matrixBuffer.dispose();
				}
				final long st = System.currentTimeMillis();
				log("CREATING BUFFFERS for " + maxTabSize);
				thumbnailBuffer = Canvas.createBuffer(maxTabSize, maxTabSize);
				matrixBuffer = Canvas.createBuffer(maxTabSize, maxTabSize);
				log("created in " + (System.currentTimeMillis() - st));
				canvas.unbind();
			}
		}
	}


	/**
	 * Until dragging starts, the pointer's distance from dragStart is measured as |dx| + |dy|.
	 * Moving 3 right and 1 down reaches the threshold of 4, which hides the tab; that event does
	 * not move the rectangle.
	 */
	protected final void onDrag(MouseClickEvent p) {
		if (transitioning) return;
		if (!dragging) {
			final int threshold = 4;
			final int distance = Math.abs(dragStart.x - p.x) + Math.abs(dragStart.y - p.y);
			if (distance >= threshold) {
				dragging = true;
				dragTab.setVisible(false);
				requestRedraw();
			}
			return;
		}
		// Once dragging, the rectangle follows the pointer, and the moving cell is pinned to its
		// padded corner.
		moveDrag(p);

		{
			Bounds b = movingCell.getBounds();
			b.left = dragRect.left + padding.width;
			b.top = dragRect.top  + padding.height;
			movingCell.invalidate();
		}

		requestRedraw();
	}

	/**
	 * Reached on the last animation frame through SwapFinisher.
	 */
	protected final void finishDrag() {
		notifyCapture(false);

		// Swapping the two tabs' positions in children makes the next layout put each tab in the
		// other's slot. When dropTarget is dragTab, both indexes match and the order stays the
		// same.
		int i1 = children.indexOf(dragTab);
		int i2 = children.indexOf(dropTarget);
		if (i1 == -1 || i2 == -1)
			log("-----------------oooops_g" + dropTarget);
		else {
			children.set(i1, dropTarget);
			children.set(i2, dragTab);
		}

		invalidate();

		// Clearing these flags lets layout run again, which was blocked for the whole swap.
		transitioning = false;
		slideOut = null;
		slideIn = null;
		busy = false;
		dragging = false;
		if (dropTarget != null) {
			dropTarget.setVisible(true);
			dropTarget.invalidate();
		}

		if (dragTab != null) {
			dragTab.setVisible(true);
			dragTab.invalidate();
		}
		setRootWidget(null);
		movingCell = null;
		dragTab = null;
		dropTarget = null;
		for (Widget child : children) {
			child.setVisible(true);
		}
		// The listener is told only after all drag state has been cleared.
		if (listener != null)
			listener.onSwapFinished();

		requestRedraw();
	}

	//starts the animated swap of the dragged tab with the tab under the drag rectangle
	protected final void beginSwap() {
		{
			// Only the rectangle's top-left corner is tested, so the target is the first other tab
			// whose bounds contain that corner.
			final Point p = new Point(dragRect.left, dragRect.top);
			dropTarget = null;
			for (Widget w : children) {
				if (w.getBounds().contains(p) && w != dragTab) {
					dropTarget = w;
					break;
				}
			}
			// Falling back to the dragged tab makes the animation slide it back to its own place.
			if (dropTarget == null)
				dropTarget = dragTab;
		}
		transitioning = true;
		animationFraction = 0f;

		{
			// slideOut carries the dragged tab's thumbnail and the moving cell from the drag
			// rectangle to the target's place.
			slideOut = new Transition();
			slideOut.from = new Bounds(dragRect);
			slideOut.to = new Bounds(dropTarget.getBounds());
			slideOut.size = new Size(dragTab.getBounds().width, dragTab.getBounds().height);
			slideOut.buffer = thumbnailBuffer;
			slideOut.cell = this.movingCell;
			//render drop target into matrixBuffer
			if (matrixBuffer != null) {
				// The target is rendered into its buffer before it is hidden below.
				dropTarget.render(matrixBuffer);
			}
		}

		{
			// slideIn carries the target's picture and its cell back to the dragged tab's original
			// bounds.
			slideIn = new Transition();
			slideIn.from = new Bounds(dropTarget.bounds);
			slideIn.to = new Bounds(dragTab.getBounds());
			slideIn.size = new Size(dropTarget.getBounds().width, dropTarget.getBounds().height);
			slideIn.buffer = matrixBuffer;
			slideIn.cell = findCellFor(dropTarget);
			dropTarget.setVisible(false);
		}

		displacedCell = findCellFor(dropTarget);

		// The listener writes each frame's fraction into animationFraction and schedules
		// finishDrag on the last frame.
		Animator2.startAnimation(
			new SwapAnimationListener(this)
			, 250L
			, 10L
		);
	}

	/**
	 * Blends the tab's own size toward targetSize by progress. A tab 400 wide with a target of 100
	 * and progress 0.5 gives a width of 250.
	 */
	protected final void updateDragPosition() {
		float currentWidth = dragTab.getBounds().width;
		float currentHeight = dragTab.getBounds().height;

		float targetWidth = targetSize.width;
		float targetHeight = targetSize.height;

		float newWidth = currentWidth + (targetWidth - currentWidth) * progress;
		float newHeight = currentHeight + (targetHeight - currentHeight) * progress;

		dragRect.width = (int)newWidth;
		dragRect.height = (int)newHeight;
	}

	/**
	 * Keeps the pointer's offset from drag start: pointer minus dragStart plus lastPoint. A
	 * pointer at 150,120 with dragStart 100,100 and lastPoint 40,60 gives 90,80.
	 */
	protected final void moveDrag(MouseClickEvent e) {
		final Point p = e.position().minus(dragStart).plus(lastPoint);
		dragRect.left = p.x;
		dragRect.top = p.y;
		updateDragPosition();
	}

	/**
	 * Shares out the height among rows after the gaps, and each row's width among its slots. The
	 * last row runs to the bottom and takes the rounding remainder. With height 300, gap 5 and 2
	 * rows, hh is 147, row 0 spans 152 with its gap, and row 1 takes 148.
	 */
	private void layoutGrid(int rows, int columns, int rowSlots, Canvas canvas) {
		int top = bounds.top;
		int vertGaps = (rows == 1) ? 0 : rows - 1;
		int hh = (bounds.height - vertGaps * gap) / rows;
		int index = 0;
		for (int rowIndex = 0; rowIndex != rows; ++rowIndex) {
			Row row = new Row();
			this.rows.add(row);
			row.hasGap = (rowIndex == rows - 1) ? false : true;
			if (rowIndex == rows - 1) {
				//last row takes all the rest available height
				hh = this.bounds.getBottom() - top;
			}
			row.bounds = new Bounds(
				this.bounds.left, top, this.bounds.width,
				(rowIndex == rows - 1) ? hh : hh + gap
			);
			int slots = (rowIndex == rows - 1) ? rowSlots : columns;
			int horGaps = (slots == 1) ? 0 : slots - 1;
			int ww = (bounds.width - horGaps * gap) / slots;
			int left = this.bounds.left;
			for (int cellIndex = 0; cellIndex != slots; ++cellIndex) {
				Slot slot = new Slot();
				row.slots.add(slot);
				slot.bounds = new Bounds(left, top, ww, hh);
				// Cells and children are used in order by index, so cells must match children one
				// to one, as layout builds them just before.
				slot.cell = cells.get(index);
				slot.widget = children.get(index);
				++index;
				// The tab fills the whole slot, while its title cell is sized to its content at
				// the padded corner.
				slot.widget.applyBounds(new Bounds(slot.bounds));
				slot.gapAfter = (cellIndex == slots - 1) ? false : true;
				//apply cell bounds
				Size s = slot.cell.measure(null, canvas);
				slot.cell.applyBounds(
					//cell fits content
					new Bounds(left + padding.width, top + padding.height, s.width, s.height)
				);
				slot.cell.layout(canvas);
				left += ww + gap;
			}
			top += hh + gap;
		}
	}

	public final void setDefaultTab(Widget child) {
		this.defaultTab = child;
	}

	public final Widget getDefaultTab() {
		return defaultTab;
	}

	//listener
	protected Listener listener;

	public final void setListener(Listener listener) {
		this.listener = listener;
	}

	/** One row of the grid: its slots and whether a gap line runs below it. */
	static final class Row {
		Bounds bounds;
		boolean hasGap;
		List<Slot> slots = new ArrayList<Slot>();
	}

	/** One grid place: the tab, its title cell, and whether a gap line follows it. */
	static final class Slot {
		Bounds bounds;
		Cell cell;
		Widget widget;
		boolean gapAfter;
	}

	/** A tab sliding from one place to another during a swap, drawn from its buffer. */
	static final class Transition {
		Bounds from;
		Bounds to;
		Size size;
		Canvas buffer;
		Cell cell;
	}
}
