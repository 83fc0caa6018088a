/*
 * Renders a two-state box image with a text label beside it, and flips its checked state on the
 * space key or on a press followed by a release, each time firing a change event to listeners. The
 * image comes from one of four paths chosen by the disabled and checked flags, and measure and
 * draw both go through that choice. The pressed flag links a press event to the release that
 * completes the click.
 */
package unnamed;

public final class CheckBox extends Component {
	/**
	 * The artwork set is picked by debugEnabled when the instance is created. useAlternateImages
	 * can later replace the two enabled-state paths.
	 */
	private String uncheckedImage =
		debugEnabled
			? "artwork/ubntnew_checkbox_unchecked_9.png"
			: "artwork/unchecked_box_9.png";
	private String checkedImage =
		debugEnabled
			? "artwork/ubntnew_checkbox_checked_9.png"
			: "artwork/checked_box_9.png";
	//this two are used when widget is disabled (*like parent panel is disabled)
	private String uncheckedDisabledImage =
		debugEnabled
			? "artwork/ubntnew_checkbox_unchecked_disabled_9.png"
			: "artwork/unchecked_box_disabled_9.png";
	private String checkedDisabledImage =
		debugEnabled
			? "artwork/ubntnew_checked_box_disabled_9.png"
			: "artwork/checked_box_disabled_9.png";

	private String label;
	private GLColor labelPaint = GLColor.BLACK;

	private boolean checked;
	/**
	 * Set on press and cleared on release, so a release with no earlier press on this widget does
	 * not toggle the box.
	 */
	private boolean pressed;

	/**
	 * Only added to the measured height; draw does not use it.
	 */
	private int extraSpacing = 0;

	public CheckBox(String title, boolean checked) {
		this.label = title;
		this.checked = checked;
	}

	@Override
	public final void draw(Canvas canvas) {
		// The image is drawn first and the label second, so the text is painted over the box
		// artwork.
		final String img = currentImage();
		final Image2 imInfo = ArtworkRegistry.getImage(img);

		canvas.setFontSize(fontSize);
		canvas.setColor(GLColor.WHITE);

		canvas.drawImage(img, bounds);

		canvas.setColor(labelPaint);
		Size s = canvas.measureText(label);
		canvas.drawText(label,
			bounds.left + imInfo.size.height, //x - fixed to bounds (checkbox square is guaranteed to fit into bounds)
			bounds.getCenteredTop(s.height + imInfo.size.width) //v-centered
		);
	}

	@Override
	protected final boolean handleEvent(BaseEvent e) {
		// In the disabled state the checkbox takes no input, matching its disabled images.
		if (disabled) return false;
		switch (e.eventType) {
			case 10: { //keyboard
				KeyboardEvent ke = (KeyboardEvent) e;
				switch (ke.keyCode) {
					case 32: //space
						setCheckedAndNotify(!checked);
						// The state flips first, and the key event still goes on to the base
						// handler afterwards.
						return super.handleEvent(e);
				}
				break;
			}
			case 27: //entered
				notifyState(1);
				log("ENTERED......");
				return true;
			case 28: //left
				notifyState(0);
				log("LEFT......");
				return true;
			//click
			case 22: { //released
				if (pressed) {
					// Undoes the attachWidget call made on press, then clears the flag before
					// toggling.
					detachWidget();
					pressed = false;
					setCheckedAndNotify(!checked);
					return true;
				}
				break;
			}
			case 20: { //pressed
				// Press only prepares the click, taking focus, restyling and redrawing; the state
				// does not change until the matching release.
				attachWidget();
				select();
				if (style != null) style.onFocus(this);
				requestRedraw();
				pressed = true;
				return true;
			}
		}
		return super.handleEvent(e);
	}

	/**
	 * Shared by the space key and a completed click. It stores the new state, tells change
	 * listeners, then invalidates and redraws. setChecked, by contrast, only writes the field.
	 */
	private void setCheckedAndNotify(boolean value) {
		checked = value;
		fireChange(new ActionEvent2(this));
		invalidate();
		requestRedraw();
	}

	/**
	 * Disabled takes priority, so a disabled box shows one of the disabled images whatever its
	 * checked state.
	 */
	private String currentImage() {
		if (disabled) {
			if (checked) {
				return checkedDisabledImage;
			} else {
				return uncheckedDisabledImage;
			}
		} else {
			if (checked) {
				return checkedImage;
			} else {
				return uncheckedImage;
			}
		}
	}

	@Override
	public final Size measure(Size available, Canvas canvas) {
		canvas.setFontSize(fontSize);
		final String img = currentImage();

		// sizeFor is given the label's measured text size and works from the image for the current
		// state; the result's height is then grown by extraSpacing.
		Size s = ArtworkRegistry.getImage(img)
			.sizeFor(canvas.measureText(label));

		return new Size(s.width, s.height + extraSpacing);
	}

	public final boolean isChecked() {
		return checked;
	}

	public final void setChecked(boolean b) {
		this.checked = b;
	}


	/**
	 * Colors only the label text, because draw paints the box images in white.
	 */
	@Override
	public final <T extends Component> T setColor(GLColor paint) {
		this.labelPaint = paint;
		return (T) this;
	}

	public final void setExtraSpacing(int value) {
		//fixed spacing; the argument is not used
		extraSpacing = 5;
	}


	/**
	 * Only the two enabled-state paths change; the disabled pair keep their earlier paths.
	 */
	public final void useAlternateImages() {
		uncheckedImage = "artwork/checkbox_off_9.png";
		checkedImage = "artwork/checkbox_on_9.png";
	}
}
