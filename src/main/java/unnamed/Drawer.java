package unnamed;

import com.alvavia.lib.glwidgets.Point;

/**
 * Drawer.
 * An expandable box used to highlight certain information, and to be expanded on request.
 */
public class Drawer extends BoxPanel {
	/**
	 * Skin path.
	 */
	private String skinPath = "artwork/ubntnew_drawer_skin_9.png";

	/**
	 * Progress when animating.
	 */
	protected volatile Float progress;

	/**
	 * Maximum height that the Drawer is expanded to.
	 */
	protected int expandedHeight = 400;

	/**
	 * Height of the collapsed Drawer.
	 */
	private int collapsedHeight = 44;

	/**
	 * Height at or below which a released drag collapses the drawer.
	 */
	private int snapThreshold = 60;

	/**
	 * Is drawer opening currently?
	 */
	protected boolean opening = false;

	/**
	 * Is drawer closing currently?
	 */
	protected boolean closing = false;

	/**
	 * Is the drawer expanded right now?
	 */
	protected boolean expanded = false;

	/**
	 * Collapse and expand handle.
	 */
	private DrawerHandle handle;

	/**
	 * Hovering over the handle
	 */
	private boolean handleHovered;

	/**
	 * Height of the handle sensitive area
	 */
	private int handleHeight = 5;

	/**
	 * Is the handle being dragged?
	 */
	private boolean pressed = false;

	/**
	 * Width of the drawer.
	 */
	private int maxWidth;

	/**
	 * Point of the press
	 */
	private Point pressPoint;

	/**
	 * Height in pixels when initiating a press.
	 */
	private int pressStartHeight;

	/**
	 * Create an empty drawer.
	 */
	public Drawer() {
		// The handle is owned by the drawer and is laid out, drawn and hit-tested by it directly,
		// not as a regular child.
		handle = new DrawerHandle();
		handle.setParent(this);
		handle.addChangeListener(new DrawerToggleListener(this));

		this.image = skinPath;
		labelled = true;
	}

	@Override
	public final Insets2 getTexture() {
		// none while the skin image is missing
		Insets2 texture = super.getTexture();
		return texture == null ? null : new Insets2(texture);
	}

	@Override
	public final Size measure(Size available, Canvas canvas) {
		// Returns null until the parent has bounds.
		if (parent == null || parent.bounds == null) {
			return null;
		}

		return new Size(maxWidth, expanded ? expandedHeight : collapsedHeight);
	}

	@Override
	public void layout(Canvas canvas) {
		needsRedraw = false;

		// While animating, the bottom edge stays fixed and the top moves. Example: 400 and 44 with
		// progress 0.5 give a height of 44+178 = 222.
		if (opening || closing) {
			final int y = bounds.getBottom();
			final float progressValue = opening ? progress : 1-progress;
			final int offset = (int)((expandedHeight-collapsedHeight)*progressValue);
			final int height = collapsedHeight + offset;
			applyBounds(new Bounds(bounds.left, y-height, bounds.width, height));
		}

		// Handle should always be visible
		int x = bounds.getRight()-DrawerHandle.SIZE.width-12;
		int y = bounds.top + 10;
		handle.setBounds(x, y, DrawerHandle.SIZE.width, DrawerHandle.SIZE.height);
		handle.setExpanded(expanded);
		handle.layout(canvas);

		super.layout(canvas);
	}

	/**
	 * Toggle drawer state.
	 */
	public final void toggle() {
		// Do nothing if animation is in progress
		if (opening || closing) {
			return;
		}

		// Only one of opening and closing is set at a time. Expanding sets expanded immediately so
		// the content is visible during the animation, while collapsing clears it only on the last
		// frame.
		closing = expanded;
		opening = !expanded;
		final boolean targetState = opening;

		if (opening) {
			// Set state
			expanded = opening;
			notifyStateChanged();
		}
		progress = 0f;

		notifyCapture(true);
		// Runs for 300 units with a step of 10; input stays captured until the last frame releases
		// it.
		Animator2.startAnimation(new DrawerAnimationListener(this, targetState), 300, 10);
	}

	/**
	 * Notify drawer listeners.
	 */
	final void notifyStateChanged() {
		fireChange(new ActionEvent2(this));
		onLayoutChanged();
	}

	@Override
	public final void draw(Canvas canvas) {
		if (needsRedraw) layout(canvas);

		super.draw(canvas);
		handle.draw(canvas);

		canvas.setColor(GLColor.WHITE);
	}

	@Override
	public final Widget findTargetAt(Point position) {
		if (handle.getBounds().contains(position)) {
			return handle;
		}
		return super.findTargetAt(position);
	}

	/**
	 * Set expanded state without animation.
	 * @param targetState Expanded or not
	 */
	public void setExpanded(boolean targetState) {
		expanded = targetState;
		invalidate();
	}

	/**
	 * Expand the drawer.
	 */
	public final void expand() {
		// Do nothing if already expanded
		if (expanded) return;
		toggle();
	}

	/**
	 * Collapse the drawer.
	 */
	public final void collapse() {
		// Do nothing if already collapsed
		if (!expanded) return;
		toggle();
	}

	@Override
	protected final boolean handleEvent(BaseEvent event) {
		switch (event.eventType) {
		case 20:
			final MouseClickEvent mouse = (MouseClickEvent)event;
			if (isInHandleArea(mouse.position())) {
				// We can only move if we're on the handle
				pressPoint = mouse.position();
				// For an expanded drawer, the drag is measured from the current expanded height.
				pressStartHeight = this.expandedHeight;

				pressed = true;
				notifyCapture(true);
				attachWidget();
				this.invalidate();
				this.requestRedraw();
				return false;
			} else {
				Point p = mouse.position();
				if (p.y >= bounds.top && p.y < (bounds.top+collapsedHeight)) {
					// If it's inside the drawer header trigger the action
					if (this.expanded) {
						this.collapse();
					} else {
						this.expand();
					}
				}
			}
			break;
		case 22:
			// Widget was being dragged, snap to location
			if (pressed) {
				pressed = false;
				notifyCapture(false);
				detachWidget();
				setRootWidget(null);

				// Check the threshold
				if (this.bounds.height <= snapThreshold) {
					this.collapse();
				} else {
					this.invalidate();
					this.requestRedraw();
				}

				return true;
			}
			return true;
		case 21:
			if (pressed) {
				MouseClickEvent click = (MouseClickEvent)event;
				// Height compare
				int offset = click.position().y - pressPoint.y;
				// Dragging a collapsed drawer downward is ignored. Moving upward expands it, and
				// its height becomes collapsedHeight plus the upward distance.
				if (this.expanded == false) {
					if (offset > 0)
						break;
					pressStartHeight = this.collapsedHeight;
					this.expandedHeight = this.collapsedHeight - offset;
					expanded = true;
					notifyStateChanged();
				} else {
					this.expandedHeight = pressStartHeight - offset;
					// The dragged height is clamped between the collapsed height and the root
					// height.
					if (this.expandedHeight < this.collapsedHeight)
						this.expandedHeight = this.collapsedHeight;
					if (this.expandedHeight > this.getRoot().getBounds().height) 
						this.expandedHeight = this.getRoot().getBounds().height;
				}

				this.parent.invalidate();
				this.requestRedraw();

				return true;
			} else if (handleHovered) {
				updateHandleState((MouseClickEvent)event);
			}
			return true;
		case 28:
			if (handleHovered) {
				notifyState(0);
				handleHovered = false;
				requestRedraw();
			}
			return true;
		case 29:
			final MouseClickEvent hover = (MouseClickEvent)event;
			// Only hover events with interval 50 update the handle state.
			if (hover.hoverInterval == 50) {
				updateHandleState(hover);
			}
			return true;
		default:
		}
		return false;
	}

	/**
	 * Updates mouse state.
	 * @param event Event
	 */
	private void updateHandleState(MouseClickEvent event) {
		boolean prevHandleHovered = handleHovered;
		handleHovered = isInHandleArea(event.position());
		if (prevHandleHovered != handleHovered) {
			requestRedraw();
			if (handleHovered) {
				notifyState(2);
			}
			else {
				notifyState(0);
			}
		}
	}

	/**
	 * Check if given point is in handle area.
	 * @param point Point
	 * @return Is in handle area
	 */
	private boolean isInHandleArea(Point point) {
		if (point.y >= bounds.top && point.y < bounds.top+handleHeight) {
			return true;
		}
		return false;
	}

	/**
	 * Called after the expanded state changed.
	 */
	public void onLayoutChanged() {
	}

	/**
	 * Set height for expanded state to 410.
	 * @param height Unused
	 */
	public final void setExpandedHeight(int height) {
		// The argument is ignored; the height is always 410.
		this.expandedHeight = 410;
	}

	/**
	 * Set collapsed height to 33.
	 * @param height Unused
	 */
	public final void setCollapsedHeight(int height) {
		// The argument is ignored; the height is always 33.
		this.collapsedHeight = 33;
	}

	/**
	 * Check if expanded.
	 * @return Expanded
	 */
	public final boolean isExpanded() {
		return expanded;
	}

	/**
	 * Set drawer width to 960.
	 * @param width Unused
	 */
	public final void setMaxWidth(int width) {
		// The argument is ignored; the width is always 960, and measure uses this value.
		this.maxWidth = 960;
	}

}
