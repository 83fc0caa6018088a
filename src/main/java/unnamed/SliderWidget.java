/*
 * A vertical slider whose value runs from 0 at the top of its bounds to 1 at the bottom. layout
 * turns the value into the pin's y position, and draw picks the pin image from the hover and drag
 * state. handleEvent moves the value on press and drag and fires change events to listeners.
 * setValue and drag updates mark the widget dirty, so the next draw runs layout again.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

public final class SliderWidget
        extends Component {
    private String backgroundPath = "artwork/ubntnew_vertical_slider_bg_9.png";
    private String pinUpPath = "artwork/ubntnew_horizontal_slider_pin_blue_up.png";
    private String pinOverPath = "artwork/ubntnew_horizontal_slider_pin_blue_over.png";
    private String pinDownPath = "artwork/ubntnew_horizontal_slider_pin_blue_down.png";
    private int handleHeight = 14;
    private Bounds pinBounds;
    private int travelRange;
    private int pinY;
    private float value;
    private float dragStartValue;
    private boolean hovered;
    private boolean dragging;
    private Point dragStartPoint;

    /**
     * The height is fixed at 240 whatever space is offered; the width is the wider of the
     * background and pin textures.
     */
    public final Size measure(Size available, Canvas canvas) {
        Size bgSize = TextureCache.getSize(this.backgroundPath);
        Size pinSize = TextureCache.getSize(this.pinUpPath);
        return new Size(Math.max(bgSize.width, pinSize.width), 240);
    }

    public final void layout(Canvas canvas) {
        this.needsRedraw = false;

        Image2 bgImage = ArtworkRegistry.getImage(this.backgroundPath);
        Size bgSize = TextureCache.getSize(this.backgroundPath);
        // The background rectangle is centered horizontally at the background texture's width and
        // spans the full height of the bounds.
        this.pinBounds = new Bounds(this.bounds.getCenteredLeft(bgSize.width), this.bounds.top, bgSize.width, this.bounds.height);
        bgImage.getInnerBounds(this.pinBounds);

        Size pinSize = TextureCache.getSize(this.pinUpPath);
        // Example: a height of 240 and a 14-pixel pin give a travelRange of 226, so a value of 0.5
        // puts pinY at top + 113.
        this.travelRange = this.bounds.height - pinSize.height;
        this.pinY = this.bounds.top + (int) (this.travelRange * this.value);
    }

    public final void draw(Canvas canvas) {
        // A dirty slider runs layout first, so pinY reflects the latest value before the pin is
        // drawn.
        if (this.needsRedraw) {
            layout(canvas);
        }

        canvas.setColor(GLColor.WHITE);
        canvas.drawImage(this.backgroundPath, this.pinBounds);

        Size pinSize = TextureCache.getSize(this.pinUpPath);
        int centeredX = this.bounds.getCenteredLeft(pinSize.width);
        canvas.setColor(GLColor.WHITE);

        String pinPath;
        // The down image shows only while the slider is both hovered and dragging; dragging
        // without hover shows the up image.
        if (this.hovered) {
            pinPath = this.dragging ? this.pinDownPath : this.pinOverPath;
        } else {
            pinPath = this.pinUpPath;
        }

        canvas.drawImage(pinPath, centeredX, this.pinY);
    }

    private void setHovered(boolean hovered) {
        // Repeated states are skipped, so notifyState and the redraw request happen only when the
        // state changes.
        if (this.hovered == hovered) return;
        this.hovered = hovered;
        notifyState(hovered ? 1 : 0);
        requestRedraw();
    }

    /**
     * The hit area spans the full width but only handleHeight (14) pixels below pinY, regardless
     * of the pin texture's height.
     */
    private boolean hitTest(Point point) {
        return point.x >= this.bounds.left
                && point.x <= this.bounds.getRight()
                && point.y >= this.pinY
                && point.y <= this.pinY + this.handleHeight;
    }

    public final boolean handleEvent(BaseEvent event) {
        switch (event.eventType) {
            // Type 20: a press that misses the pin first jumps the value to the pointer. Any press
            // then starts a drag from the current value and notifies the root.
            case 20: {
                MouseClickEvent mouseEvent = (MouseClickEvent) event;
                Point point = mouseEvent.position();

                if (!hitTest(point)) {
                    int mouseY = point.y;
                    SliderWidget slider = this;

                    // Example: top 100, height 240 and handleHeight 14 give a range of 226; mouseY
                    // 220 yields (220 - 7 - 100) / 226 = 0.5.
                    float range = slider.bounds.height - slider.handleHeight;
                    float newValue = (1.0F / range) * (mouseY - (float) (slider.handleHeight / 2) - (float) slider.bounds.top);

                    if (newValue < 0.0F) {
                        newValue = 0.0F;
                    } else if (newValue > 1.0F) {
                        newValue = 1.0F;
                    }

                    setValue(newValue);
                    fireChange(new ActionEvent2(this));
                    requestRedraw();
                }

                this.dragging = true;
                this.dragStartPoint = point;
                this.dragStartValue = this.value;
                attachWidget();
                notifyCapture(true);
            }
            break;
            // Type 21 while dragging sets the value from the vertical offset to the press point,
            // relative to the value at press time. Otherwise it only turns hover on.
            case 21: {
                MouseClickEvent mouseEvent = (MouseClickEvent) event;
                Point point = mouseEvent.position();

                if (this.dragging) {
                    int deltaY = point.y - this.dragStartPoint.y;
                    float range = this.bounds.height - this.handleHeight;
                    // Example: a range of 226, a dragStartValue of 0.2 and a deltaY of 113 give
                    // 0.7 before clamping.
                    this.value = this.dragStartValue + (1.0F / range) * deltaY;

                    if (this.value < 0.0F) {
                        this.value = 0.0F;
                    } else if (this.value >= 1.0F) {
                        this.value = 1.0F;
                    }

                    invalidate();
                    fireChange(new ActionEvent2(this));
                    requestRedraw();
                } else {
                    MouseClickEvent mouseEvent2 = (MouseClickEvent) event;
                    if (hitTest(mouseEvent2.position())) {
                        setHovered(true);
                    }
                }
            }
            break;
            case 28:
                setHovered(false);
                break;
            case 29: {
                MouseClickEvent mouseEvent = (MouseClickEvent) event;
                // Hover is turned on only when hoverInterval is exactly 200.
                if (mouseEvent.hoverInterval == 200) {
                    setHovered(true);
                }
            }
            break;
            // Type 22 ends a drag and releases root-level capture; without an active drag it does
            // nothing.
            case 22:
                if (this.dragging) {
                    this.dragging = false;
                    detachWidget();
                    notifyCapture(false);
                }
                break;
        }

        // Every event is consumed, so Widget.dispatchEvent never passes slider events on to the
        // parent.
        return true;
    }

    public final float getValue() {
        return this.value;
    }

    /**
     * Does not clamp and does not fire change events. The zoom listeners clamp to the range 0 to 1
     * before calling it.
     */
    public final void setValue(float val) {
        this.value = val;
        invalidate();
    }
}
