/*
 * Provides a horizontal slider that holds a value from 0 to 1, drawn as a track image with a thumb
 * image whose picture reflects hover and drag state. layout turns the value into thumbX across
 * thumbTravel, which is the bounds width minus the thumb image width. handleEvent reacts to event
 * types as follows. Type 20 jumps the value to the click when the click is beside the thumb, then
 * starts a drag. Type 21 moves the value while dragging, or marks the thumb active when the
 * pointer is over it. Type 22 ends the drag, and types 28 and 29 clear or set the active state.
 * Clicks and drags fire change events; setValue does not.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

public final class HorizontalSlider extends Component {
    private String trackPath = "artwork/ubntnew_slider_thin_dark_9.png";
    private String thumbPath = "artwork/ubntnew_horizontal_slider_pin_blue_up.png";
    private String thumbOverPath = "artwork/ubntnew_horizontal_slider_pin_blue_over.png";
    private String thumbDownPath = "artwork/ubntnew_horizontal_slider_pin_blue_down.png";
    private Bounds trackBounds;
    /**
     * Fixed width used for hit-testing and for converting pixels to value.
     */
    private int thumbWidth;
    private int thumbTravel;
    private int thumbX;
    private float value;
    private boolean thumbActive;
    private boolean dragging;
    private Point dragOrigin;
    /**
     * The drag uses the total offset from dragOrigin added to this starting value, rather than
     * adding up per-event deltas, so rounding does not build up.
     */
    private float dragStartValue;

    public HorizontalSlider() {
        this.thumbWidth = 14;
    }

    @Override
    public final Size measure(Size available, Canvas canvas) {
        Size trackSize = TextureCache.getSize(this.trackPath);
        Size thumbSize = TextureCache.getSize(this.thumbPath);
        // The width is always 650; the height is the taller of the track and thumb images.
        return new Size(650, Math.max(trackSize.height, thumbSize.height));
    }

    @Override
    public final void layout(Canvas canvas) {
        this.needsRedraw = false;
        Image2 trackImage = ArtworkRegistry.getImage(this.trackPath);
        Size trackSize = TextureCache.getSize(this.trackPath);
        // The track keeps its own image height, spans the full width and is centred vertically.
        this.trackBounds = new Bounds(this.bounds.left, this.bounds.getCenteredTop(trackSize.height), this.bounds.width, trackSize.height);
        trackImage.getInnerBounds(this.trackBounds);
        Size thumbSize = TextureCache.getSize(this.thumbPath);
        this.thumbTravel = this.bounds.width - thumbSize.width;
        // Example: width 214 with a 14-pixel thumb image gives travel 200, so value 0.25 puts the
        // thumb 50 pixels from the left edge.
        this.thumbX = this.bounds.left + (int) ((float) this.thumbTravel * this.value);
    }

    @Override
    public final void draw(Canvas canvas) {
        if (this.needsRedraw) {
            this.layout(canvas);
        }

        canvas.setColor(GLColor.WHITE);
        canvas.drawImage(this.trackPath, this.trackBounds);
        Size thumbSize = TextureCache.getSize(this.thumbPath);
        String thumbImage;
        // An inactive thumb draws the normal image even while dragging; an active one draws the
        // down image while dragging and the over image otherwise.
        if (!this.thumbActive) {
            thumbImage = this.thumbPath;
        } else if (this.dragging) {
            thumbImage = this.thumbDownPath;
        } else {
            thumbImage = this.thumbOverPath;
        }

        canvas.setColor(GLColor.WHITE);
        canvas.drawImage(thumbImage, this.thumbX, this.bounds.getCenteredTop(thumbSize.height));
    }

    private void setThumbActive(boolean active) {
        if (this.thumbActive == active) {
            return;
        }
        this.thumbActive = active;
        this.notifyState(active ? 1 : 0);
        this.requestRedraw();
    }

    private boolean isOverThumb(Point point) {
        // The hit box runs thumbWidth pixels from thumbX across the full bounds height, edges
        // included.
        return point.x >= this.thumbX && point.x <= this.thumbX + this.thumbWidth && point.y >= this.bounds.top && point.y <= this.bounds.getBottom();
    }

    @Override
    protected final boolean handleEvent(BaseEvent event) {
        switch (event.eventType) {
            case 20: {
                MouseClickEvent mouseEvent = (MouseClickEvent) event;
                Point point = mouseEvent.position();
                if (!this.isOverThumb(point)) {
                    // a click beside the thumb moves the thumb's centre to the click
                    float scale = 1.0F / (float) (this.bounds.width - this.thumbWidth);
                    float clickedValue;
                    // Example: left 0, width 214 and thumbWidth 14 give a scale of 1/200; a click
                    // at x=107 gives (107 - 7) / 200 = 0.5, which is then clamped to 0..1.
                    if ((clickedValue = (float) (point.x - this.thumbWidth / 2 - this.bounds.left) * scale) < 0.0F) {
                        clickedValue = 0.0F;
                    } else if (clickedValue > 1.0F) {
                        clickedValue = 1.0F;
                    }

                    this.setValue(clickedValue);
                    this.fireChange(new ActionEvent2(this));
                    this.requestRedraw();
                }

                // A drag starts even after a jump, from the value just set, so moving on continues
                // from the new position.
                this.dragging = true;
                this.dragOrigin = point;
                this.dragStartValue = this.value;
                // Paired with detachWidget and notifyCapture(false) under event type 22, which
                // release only if a drag is in progress.
                this.attachWidget();
                this.notifyCapture(true);
                break;
            }
            case 21: {
                MouseClickEvent mouseEvent = (MouseClickEvent) event;
                Point point = mouseEvent.position();
                if (this.dragging) {
                    int deltaX = point.x - this.dragOrigin.x;
                    float scale = 1.0F / (float) (this.bounds.width - this.thumbWidth);
                    // Example: scale 1/200, a start of 0.5 and a move of +40 pixels give 0.7,
                    // clamped to 0..1.
                    this.value = this.dragStartValue + scale * (float) deltaX;
                    if (this.value < 0.0F) {
                        this.value = 0.0F;
                    } else if (this.value >= 1.0F) {
                        this.value = 1.0F;
                    }

                    // Invalidating makes the next draw run layout, which moves the thumb to the
                    // new value.
                    this.invalidate();
                    this.fireChange(new ActionEvent2(this));
                    this.requestRedraw();
                    break;
                }
                // Moving off the thumb does not clear the active state here; only event type 28
                // does.
                if (this.isOverThumb(mouseEvent.position())) {
                    this.setThumbActive(true);
                }
                break;
            }
            case 22:
                if (this.dragging) {
                    this.dragging = false;
                    this.detachWidget();
                    this.notifyCapture(false);
                }
                break;
            case 28:
                this.setThumbActive(false);
                break;
            case 29: {
                MouseClickEvent mouseEvent;
                if ((mouseEvent = (MouseClickEvent) event).hoverInterval == 200) {
                    this.setThumbActive(true);
                }
                break;
            }
            default:
                break;
        }

        // Every event type, including unhandled ones, is reported as handled.
        return true;
    }

    public final float getValue() {
        return this.value;
    }

    public final void setValue(float value) {
        // No clamping and no change event; the next layout places the thumb.
        this.value = value;
        this.invalidate();
    }
}
