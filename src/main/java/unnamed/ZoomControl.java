/*
 * A vertical zoom bar with a minus button at the top, a plus button at the bottom and a
 * SliderWidget between them; the slider value is the zoom level. The button listeners step the
 * value by zoomStep, and the slider's own change events are relayed. Each of these paths ends in
 * notifyZoomChanged, which calls the registered zoom listeners.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.List;

public final class ZoomControl
        extends Container2 {
    private int padding;
    private int spacing;
    private Size size;
    private String backgroundPath;
    protected SliderWidget slider;
    private Button2 zoomOutButton;
    private Button2 zoomInButton;
    protected float zoomStep;
    private List<ActionListener2> zoomListeners;

    public ZoomControl() {
        this.padding = 10;
        this.spacing = 5;
        this.size = new Size(35, 200);
        this.backgroundPath = "artwork/zoom_control_bg_9.png";
        this.zoomStep = 0.01F;
        this.slider = new SliderWidget();
        // Slider presses and drags fire change events, which this listener turns into zoom
        // notifications.
        this.slider.withChangeListener(new ZoomRefreshListener(this));

        this.zoomOutButton = new Button2("-", new ZoomOutListener(this));
        this.zoomInButton = new Button2("+", new ZoomInListener(this));
    }

    /**
     * Always returns the fixed 35 x 200 size, ignoring the available space.
     */
    public final Size measure(Size available, Canvas canvas) {
        return new Size(this.size.width, this.size.height);
    }

    public final void layout(Canvas canvas) {
        if (this.size == null) {
            this.measure(null, canvas);
        }
        Size zoomOutSize = this.zoomOutButton.measure(null, canvas);
        this.add(this.zoomOutButton);
        this.zoomOutButton.bounds = new Bounds(this.bounds.getCenteredLeft(zoomOutSize.width), this.bounds.top + this.padding, zoomOutSize.width, zoomOutSize.height);
        Size zoomInSize = this.zoomInButton.measure(null, canvas);
        this.add(this.zoomInButton);
        this.zoomInButton.bounds = new Bounds(this.bounds.getCenteredLeft(zoomInSize.width), this.bounds.getBottom() - this.padding - zoomInSize.height, zoomInSize.width, zoomInSize.height);
        Size sliderSize = this.slider.measure(null, canvas);
        this.add(this.slider);
        // The slider height is the control height minus both buttons and minus twice the sum of
        // padding and spacing. Because + binds before <<, (10 + 5) << 1 = 30, so 20-pixel buttons
        // give 200 - 20 - 20 - 30 = 130.
        this.slider.bounds = new Bounds(this.bounds.getCenteredLeft(sliderSize.width), this.zoomOutButton.bounds.getBottom() + this.spacing, sliderSize.width, this.size.height - zoomOutSize.height - zoomInSize.height - (this.padding + this.spacing << 1));
        super.layout(canvas);
    }

    /**
     * Draws the three children directly, in a fixed order, without calling Container2.draw.
     */
    public final void draw(Canvas canvas) {
        if (!this.visible) {
            return;
        }

        if (this.needsRedraw) {
            this.layout(canvas);
        }

        canvas.setColor(GLColor.WHITE);
        canvas.drawImage(backgroundPath, bounds);

        zoomOutButton.draw(canvas);
        slider.draw(canvas);
        zoomInButton.draw(canvas);
    }

    /**
     * Tests the buttons and the slider first, skipping any whose bounds are still null before
     * layout, then falls back to the base test.
     */
    public final Widget findTargetAt(Point point) {
        if (this.zoomOutButton.getBounds() != null && this.zoomOutButton.getBounds().contains(point)) {
            return this.zoomOutButton;
        }
        if (this.zoomInButton.getBounds() != null && this.zoomInButton.getBounds().contains(point)) {
            return this.zoomInButton;
        }
        if (this.slider.getBounds() != null && this.slider.getBounds().contains(point)) {
            return this.slider;
        }
        return super.findTargetAt(point);
    }

    /**
     * Sets the value without calling the zoom listeners; setZoomAndNotify does both.
     */
    public final void setZoom(float value) {
        this.slider.setValue(value);
    }

    public final void setZoomAndNotify(float value) {
        this.slider.setValue(value);
        this.notifyZoomChanged();
    }

    public final float getZoom() {
        return this.slider.getValue();
    }

    public final void setZoomStep(float value) {
        this.zoomStep = value;
    }

    /**
     * Each listener gets its own new event, with this control as the source.
     */
    final void notifyZoomChanged() {
        if (this.zoomListeners == null) {
            return;
        }
        for (ActionListener2 listener : this.zoomListeners) {
            listener.onAction(new ActionEvent2(this));
        }
    }

    public final void addZoomListener(ActionListener2 listener) {
        if (this.zoomListeners == null) {
            this.zoomListeners = new ArrayList<ActionListener2>();
        }
        this.zoomListeners.add(listener);
    }
}
