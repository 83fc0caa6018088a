package unnamed;

import com.alvavia.lib.glwidgets.Point;

/**
 * Surface used for in-UI dialogs like modals and tooltips.
 */
public class Dialog extends Container2 {

	/**
	 * The dark skin is used only when debugEnabled is set; applyNoMarginSkin replaces this path at
	 * any time, and measure, draw and handleEvent all read the current value.
	 */
	private String skinPath = debugEnabled ?
			"artwork/ubntnew_dialog_dark_9.png" :
			"artwork/dialog_9.png";

	/**
	 * Dialog size
	 */
	private Size size;

	/**
	 * Dialog title
	 */
	private String title;

	/**
	 * Owning element; the dialog is centered on it and added to its root.
	 */
	public Widget owner;

	/**
	 * Dimensions of the texture padding.
	 */
	private Insets2 style;

	/**
	 * Dragging.
	 */
	private boolean dragging;

	/**
	 * Start position of click on dragging initialization.
	 */
	private Point dragStart;

	/**
	 * Point for drag offsets.
	 */
	private Point dragOffset;

	/**
	 * Dialog position.
	 */
	private Point position;

	/**
	 * Component that is selected on the next draw.
	 */
	public Component overlay;

	/**
	 * Callback invoked after the dialog is closed.
	 */
	private Callback closeListener;

	/**
	 * Whether the title bar close button is shown.
	 */
	private boolean hasTitleBar = false;

	/**
	 * Whether the dialog can be resized.
	 */
	private boolean resizable;

	/**
	 * Resizing.
	 */
	private boolean resizing;

	/**
	 * Start position of click on resizing initialization.
	 */
	private Point resizeStart;

	/**
	 * Point for resizing offsets.
	 */
	private Point resizeOffset;

	/**
	 * Dialog size when resizing started.
	 */
	private Size resizeBaseSize;

	/**
	 * Resizing from the bottom edge, which changes the height.
	 */
	private boolean resizeBottom;

	/**
	 * Resizing from the right edge, which changes the width.
	 */
	private boolean resizeRight;

	/**
	 * Minimal size for resizing.
	 */
	private Size minSize = new Size(150, 150);

	/**
	 * Closing button for dialog.
	 */
	private CloseButton titleBar;

	/**
	 * Create dialog used for in-UI modals and tooltips.
	 */
	public Dialog() {
		// Only the no-argument constructor loads the style here; the titled constructor leaves
		// style unset until showAt finds no children or no layout.
		initStyle();
	}

	/**
	 * Create dialog with a title.
	 * @param title Dialog title
	 */
	public Dialog(String title) {
		this.title = title;
	}

	/**
	 * Init dialog.
	 */
	protected void initStyle() {
		style = ArtworkRegistry.getImage(skinPath).padding;
		addImagePair(new Insets2(0), new Insets2(0));
	}


	@Override
	public final void layout(Canvas canvas) {
		// The close button is positioned only when debugEnabled is set; otherwise it keeps
		// whatever bounds it already has.
		if (titleBar != null && bounds != null) {
			titleBar.setParent(this);
			if (debugEnabled) {
				titleBar.applyBounds(new Bounds(
						bounds.left+bounds.width-30-28,
						bounds.top+30,
						CloseButton.SIZE.width,
						CloseButton.SIZE.height));
			}
		}

		super.layout(canvas);
	}

	@Override
	public final Insets2 getTexture() {
		return style;
	}

	/**
	 * Show dialog attached to the given component.
	 */
	public Dialog show(Widget owner) {
		// Passing -1 as the width makes measure compute the size from the layout instead of using
		// a fixed size.
		return showAt(owner, -1, -1);
	}

	/**
	 * Show attached to component with listener added.
	 * @param owner Target component
	 * @param listener Listener to add
	 * @return This instance
	 */
	public final Dialog showAtWithListener(Widget owner, ActionListener2 listener,
			int width, int height) {
		if (listener != null) {
			addChangeListener(listener);
		}
		showAt(owner, width, height);
		return this;
	}

	@Override
	public final Widget findTargetAt(Point position) {
		if (titleBar != null && titleBar.getBounds() != null && titleBar.getBounds().contains(position)) {
			return titleBar;
		}
		return super.findTargetAt(position);
	}

	/**
	 * Show attached to owner component with listener.
	 * @param owner Target
	 * @param listener Change listener
	 * @return This instance for call chaining
	 */
	public Dialog showWithListener(Widget owner, ActionListener2 listener) {
		addChangeListener(listener);
		show(owner);
		return this;
	}
	/**
	 * Close dialog.
	 */
	public synchronized void close() {
		// Assumes the dialog has been shown; parent is read without a null check, so closing a
		// dialog that was never added fails.
		Container2 p = parent;
		p.remove(this);
		p.invalidate();
		// The callback runs after removal, so it sees the dialog already detached from its parent.
		if (closeListener != null) {
			closeListener.onClose();
		}
	}

	/**
	 * Show an error message.
	 */
	public static void showErrorMessage(final String message, final Widget owner) {
		showMessageWithCallback(message, "Error", owner, null);
	}

	/**
	 * Show an error message and run a callback after closure.
	 */
	public static void showErrorMessageWithCallback(final String message, final Widget owner, final Callback cb) {
		showMessageWithCallback(message, "Error", owner, cb);
	}

	/**
	 * Show confirmation window.
	 */
	public static void showConfirmation(
			final String message,
			final String option,
			final String closeLabel,
			final Widget owner,
			final ActionListener2 listener) {

		showConfirmationWithCallback(message, option, closeLabel, owner, listener, null);
	}

	/**
	 * Show confirmation window with callback.
	 */
	public static void showConfirmationWithCallback(
			final String message,
			final String option,
			final String closeLabel,
			final Widget owner,
			final ActionListener2 listener,
			final Callback closeCallback) {

		final Dialog dialog = new Dialog("Confirmation");
		// The skin is switched before any content is added, so the padding used for the label and
		// buttons comes from the no-margin texture.
		dialog.applyNoMarginSkin();

		GridBagProps cell = dialog.addWithResult(new MarkdownText(message));
		cell.ipadX = 2;
		cell.insetTop = 20;
		cell.insetBottom = 30;
		cell.insetLeft = 20;
		cell.insetRight = 30;


		// Only overwrites an existing close listener when a callback was given.
		if (closeCallback != null) {
			dialog.closeListener = closeCallback;
		}

		Button2 option1 = new Button2(option);
		option1.setMinWidth(50);
		// The option button runs the caller's listener and then closes the dialog; the close
		// button added through ButtonRow gets no listener here.
		option1.addChangeListener(new DialogActionListener(listener, dialog));

		SegmentedButtonBar buttonRow =
				new SegmentedButtonBar(1)
				.addButton(closeLabel, 50);
		buttonRow.add(option1);

		cell = dialog.addWithResult(buttonRow);
		cell.newRow = true;
		cell.fill = 1;
		cell.ipadX = 1;

		dialog.show(owner);
		// Selection happens after the dialog is attached to the owner's root, so focus lands on
		// the option button.
		option1.select();
	}

	/**
	 * Simple dialog with custom title and a Close button.
	 */
	public static void showMessage(
			final String message,
			final String label,
			final Widget owner) {
		showMessageWithCallback(message, label, owner, null);
	}


	/**
	 * Simple dialog with custom title, a Close button and a close callback.
	 */
	public static void showMessageWithCallback(
			final String message,
			final String label,
			final Widget owner,
			final Callback closeCallback) {
		final Dialog dialog = new Dialog(label);
		dialog.applyNoMarginSkin();
		dialog.closeListener = closeCallback;

		GridBagProps cell = dialog.addWithResult(new MarkdownText(message));
		cell.ipadX = 2;
		cell.insetTop = 20;
		cell.insetBottom = 30;
		cell.insetLeft = 20;
		cell.insetRight = 30;

		SegmentedButtonBar buttonRow = new SegmentedButtonBar(1).addButton("Close", 50);
		// Takes the last child of the row, which is the button addButton just added.
		Component closeButton = (Component) buttonRow.getChildren().get(buttonRow.getChildren().size() - 1);

		cell = dialog.addWithResult(buttonRow);
		cell.newRow = true;
		cell.fill = 1;

		dialog.show(owner);

		// Focus moves to Close only after showing, so Escape and Enter apply to this dialog.
		closeButton.select();
	}

	@Override
	protected final boolean handleEvent(BaseEvent event) {
		// The resize hit zones below are rebuilt on every event from the current bounds; 30 and 40
		// are the skin margins on the right and bottom.
		final Size closeButtonSize = new Size(16, 16);
		if (bounds == null) {
			return false;
		}
		// Example: with bounds 300 wide, the bottom strip starts 30 in and is 300-60-16 = 224
		// wide, ending before the corner zone.
		Bounds bottomResize = new Bounds(
				bounds.left+30,
				bounds.getBottom()-40-11,
				bounds.width-60-closeButtonSize.width,
				11);
		Bounds rightResize = new Bounds(
				bounds.getRight()-30-11,
				bounds.top+56,
				11,
				bounds.height-56-40-11);
		Bounds cornerResize = new Bounds(
				bounds.getRight()-30-closeButtonSize.width,
				bounds.getBottom()-40-closeButtonSize.height,
				closeButtonSize.width,
				closeButtonSize.height);

		switch (event.eventType) {
		case 10:
			KeyboardEvent kb = (KeyboardEvent)event;
			// Escape
			if (kb.keyCode == 27) {
				close();
				requestRedraw();
				return true;
			}
			break;
		case 20:
			final MouseClickEvent md = (MouseClickEvent)event;
			Image2 artwork = ArtworkRegistry.getImage(skinPath);
			// A press above the top padding starts a drag; this check comes before the resize
			// zones, so the title area always wins.
			if (md.y < bounds.top+artwork.padding.top) {
				log("HIT!");
				dragging = true;
				dragOffset = new Point(0, 0);
				dragStart = md.position();

				notifyCapture(true);
				attachWidget();
				return true;
			}
			else if (resizable) {
				if (bottomResize.contains(md.position())) {
					resizing = true;
					resizeBottom = true;
					resizeRight = false;
					resizeOffset = new Point(0,0);
					resizeStart = md.position();
					// The base size is copied so later moves are measured from the size at press
					// time, not the size changed during the move.
					resizeBaseSize = new Size(size.width, size.height);

					notifyCapture(true);
					attachWidget();
					return true;
				}
				else if (rightResize.contains(md.position())) {
					resizing = true;
					resizeBottom = false;
					resizeRight = true;
					resizeOffset = new Point(0,0);
					resizeStart = md.position();
					resizeBaseSize = new Size(size.width, size.height);

					notifyCapture(true);
					attachWidget();
					return true;
				}
				else if (cornerResize.contains(md.position())) {
					resizing = true;
					resizeBottom = true;
					resizeRight = true;
					resizeOffset = new Point(0,0);
					resizeStart = md.position();
					resizeBaseSize = new Size(size.width, size.height);

					notifyCapture(true);
					attachWidget();
					return true;
				}
			}
			break;
		case 21:
			MouseClickEvent c = (MouseClickEvent)event;
			if (dragging) {
				dragOffset.x = c.x-dragStart.x;
				dragOffset.y = c.y-dragStart.y;
				getRoot().invalidate();
				relayout();
				return true;
			}
			else if (resizing) {
				// Each flag names its edge: resizeBottom marks the bottom edge and therefore
				// changes height, while resizeRight marks the right edge and changes width.
				if (resizeBottom) resizeOffset.y = c.y - resizeStart.y;
				if (resizeRight) resizeOffset.x = c.x - resizeStart.x;
				Size size = new Size(
						resizeRight ? resizeBaseSize.width+resizeOffset.x : this.size.width,
						resizeBottom ? resizeBaseSize.height+resizeOffset.y : this.size.height);

				// Clamp order: the minimum size is applied first, then the size is capped so the
				// edge stays inside the root area, allowing for the margins. If the root area is
				// smaller than the minimum size, the cap wins.
				if (size.width < minSize.width) size.width = minSize.width;
				if (size.height < minSize.height) size.height = minSize.height;
				if (bounds.top+size.height-40 > getAbsoluteHeight()) size.height = getAbsoluteHeight()+40-bounds.top;
				if (bounds.left+size.width-30 > getAbsoluteWidth()) size.width = getAbsoluteWidth()+30-bounds.left;

				this.size = size;
				getRoot().invalidate();
				relayout();

				// Always true inside this branch, so state 0 is never sent from here.
				if (resizing) {
					if (resizeRight && resizeBottom) {
						notifyState(7);
					}
					else if (resizeRight) {
						notifyState(3);
					}
					else if (resizeBottom) {
						notifyState(2);
					}
				}
				else {
					notifyState(0);
				}
				return true;
			}
			else if (resizable) {
				Point pos = c.position();
				if (bottomResize.contains(pos)) {
					notifyState(2);
				}
				else if (rightResize.contains(pos)) {
					notifyState(3);
				}
				else if (cornerResize.contains(pos)) {
					notifyState(7);
				}
				else {
					notifyState(0);
				}
			}
			break;
		case 29:
			if (resizable) {
				MouseClickEvent mc = (MouseClickEvent)event;
				Point pos = mc.position();
				if (bottomResize.contains(pos)) {
					notifyState(2);
				}
				else if (rightResize.contains(pos)) {
					notifyState(3);
				}
				else if (cornerResize.contains(pos)) {
					notifyState(7);
				}
				else {
					notifyState(0);
				}
			}
			break;
		case 28:
			notifyState(0);
			break;
		case 22:
			if (dragging) {
				detachWidget();
				notifyCapture(false);

				// The final position is committed only on release; while dragging, measure adds
				// the offset to it without storing it.
				this.position = new Point(position.x+dragOffset.x, position.y+dragOffset.y);
				dragging = false;
				dragOffset = null;
				getRoot().invalidate();
				relayout();
				return true;
			}
			else if (resizing) {
				detachWidget();
				notifyCapture(false);

				resizing = false;
				resizeOffset = null;
				getRoot().invalidate();
				relayout();
				return true;
			}
			break;
		default:

		}
		return super.handleEvent(event);
	}

	/**
	 * Show at context for owner component.
	 *
	 * @param owner Component the dialog is attached to
	 * @param width Dialog width, or -1 to measure from the layout
	 * @param height Dialog height
	 * @return This instance
	 */
	public Dialog showAt(Widget owner, int width, int height) {
		Container2 root = (Container2)owner.getRoot();
		root.addWithValue(this, new AttachmentData(1, 0, 0));

		// A dialog created with only a title has no style yet, so it is set up lazily here.
		if (children.size() == 0 || layout == null) {
			initStyle();
		}
		this.owner = owner;
		// Create size from parameters
		if (width != -1) {
			size = new Size(width, height);
		}
		else {
			size = null;
		}
		owner.invalidate();
		root.invalidate();
		root.relayout();

		return this;
	}

	/**
	 * Centers the dialog on its owner again at the next layout.
	 */
	public final void center() {
		position = null;
		invalidate();
	}

	/**
	 * Set a custom size.
	 * @param size Dialog size
	 */
	public final void setSize(Size size) {
		this.size = size;
	}

	@Override
	public final Size measure(Size available, Canvas canvas) {
		// The measured size is cached. Later content changes do not resize the dialog unless
		// setSize or showAt resets it.
		if (size == null) {
			// Measure from the layout
			size = layout.measure(null, canvas);
		}

		Bounds ownerBounds = owner.getBounds();
		// The position is computed once: the dialog is centered on the owner and clamped to the
		// root. Right and bottom overflow are checked first, so a dialog larger than the root ends
		// up with a negative position.
		if (position == null) {
			position = new Point(ownerBounds.getCenteredLeft(size.width),
					ownerBounds.getCenteredTop(size.height));

			if (position.x+size.width > getAbsoluteWidth()) {
				position.x = getAbsoluteWidth()-size.width;
			}
			else if (position.x < 0) {
				position.x = 0;
			}
			if (position.y+size.height > getAbsoluteHeight()) {
				position.y = getAbsoluteHeight()-size.height;
			}
			else if (position.y < 0) {
				position.y = 0;
			}
		}

		AttachmentData attachment = ((AttachmentData)layoutData);
		// Absolutely position point if dragging offset.
		if (dragOffset != null) {
			attachment.offset = new Point(position.x+dragOffset.x, position.y+dragOffset.y);
		}
		else {
			attachment.offset = position;
		}

		return size;
	}

	@Override
	public void draw(Canvas canvas) {
		// Select pending component
		if (overlay != null) {
			overlay.select();
			overlay = null;
		}

		if (needsRedraw) layout(canvas);

		canvas.setColor(GLColor.WHITE);
		canvas.drawImage(skinPath, bounds);

		// Draw title
		canvas.setFontSize(3);
		int len = canvas.textWidth(title);
		Image2 artwork = ArtworkRegistry.getImage(skinPath);
		// Centers the title between the paddings. Example: with width 300, padding 20+20 and text
		// 100, x = left + 20 + 70.
		final int x = bounds.left+artwork.padding.left+(bounds.width-artwork.padding.horizontal()-len)/2;
		final int y = (debugEnabled ? bounds.top+28 : bounds.top+8+3);
		canvas.drawText(title, x, y);

		// Draw children
		super.paintChildren(canvas);
		if (hasTitleBar) {
			titleBar.draw(canvas);
		}
		if (resizable) {
			canvas.setColor(GLColor.WHITE);
			canvas.drawImage("artwork/dialog_resizing_grip.png", bounds.getRight()-15-30, bounds.getBottom()-5-50);
		}
	}

	/**
	 * Set dialog title.
	 * @param title Dialog title
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Set listener for closing dialog.
	 * @param listener Closing listener
	 */
	public final void setCloseListener(Callback listener) {
		this.closeListener = listener;
	}

	/**
	 * Add a title bar with close button.
	 * @param enable Ignored
	 */
	public final void applyEnabled(boolean enable) {
		// The argument is ignored; calling this always adds a close button, and a second call
		// replaces the first button.
		this.titleBar = new CloseButton();
		hasTitleBar = true;
		if (titleBar != null) {
			titleBar.addChangeListener(new DialogCloseListener(this));
		}
	}

	/**
	 * Adds a title bar with close button with custom listener.
	 * @param enabled Ignored
	 * @param closeListener Close button listener
	 */
	public final void addTitleBarWithListener(boolean enabled, ActionListener2 closeListener) {
		// The argument is ignored; the given listener replaces the default close behavior for this
		// button.
		this.titleBar = new CloseButton();
		hasTitleBar = true;
		if (titleBar != null) {
			titleBar.addChangeListener(closeListener);
		}
	}

	/**
	 * Use the dark skin without margins.
	 */
	public final void applyNoMarginSkin() {
		skinPath = "artwork/ubntnew_dialog_dark_no_margin_9.png";
		style = ArtworkRegistry.getImage(skinPath).padding;
	}

	/**
	 * Enable resizing.
	 * @param enable Ignored
	 */
	public final void enableResizing(boolean enable) {
		// The argument is ignored; once enabled, resizing cannot be turned off.
		this.resizable = true;
	}

	/**
	 * Set minimal size for dialogs.
	 */
	public final void setMinSize(Size minSize) {
		this.minSize = minSize;
	}
}
