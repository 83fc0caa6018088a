/*
 * Paints a device as concentric circles that scale with the scene zoom: a state-colored outer
 * circle, throughput arcs, an inner disc, a core and a client count. draw first rebuilds shape
 * through createShape and then calls drawSelection, so the selection image uses the current
 * frame's bounds. finish reads the shape and zoom that draw left behind, so it must run after
 * draw; it adds the alert badge, the operation spinner and the label. Throughput fractions are
 * cached between frames and recomputed only when the raw property value changes.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.glwidgets.Point;

public final class DeviceNodePainter extends DeviceLabelNode {

    private static final GLColor  selectedColor     = GLColor.fromRgb(0x05ADEE);
    private static final GLColor  activeColor2      = GLColor.fromRgb(0xF01A26);
    protected static final GLColor inactiveColor = GLColor.fromRgb(0x990000);

    /**
     * Property keys read from the device on each draw; the numClients value is the count shown
     * inside access points.
     */
    private static final String   alertKey            = DeviceMetaFields.numClients.name + "@ath0~current";
    private static final String   txKey               = DeviceMetaFields.txThroughput.name + "@ath0~current";
    private static final String   rxKey               = DeviceMetaFields.rxThroughput.name + "@ath0~current";

    /**
     * Extra pixels added to every size while this glyph holds scene focus.
     */
    private int                   selectedBoost       = 4;
    private float                 rxFraction;
    private float                 txFraction;
    /**
     * Start values that differ from the -1 used for missing properties, so the first draw computes
     * both fractions.
     */
    private int                   lastRxValue         = -1000;
    private int                   lastTxValue         = -1000;

    public DeviceNodePainter(final Device device, final AbstractServerModel context2) {
        super(device, context2);
        Math.random();
        Math.random();
        Math.random();
    }

    @Override
    public final String getIconPath() {
        return null;
    }

    /**
     * True when the selection model holds this device; this drives the selection image and the
     * core color, unlike isSelected, which checks scene focus.
     */
    private boolean ensureLayout() {
        return selection.isSelected(device);
    }

    private boolean isSelected() {
        return scene.focusedGlyph == this;
    }

    /**
     * The base icon is 50 by 50 before zoom, and it grows by selectedBoost while the glyph is
     * focused.
     */
    @Override
    protected final Size getIconSize() {
        if (isSelected()) {
            return new Size(50 + selectedBoost, 50 + selectedBoost);
        }
        return new Size(50, 50);
    }

    @Override
    protected final Bounds createShape(final Scene renderContext) {
        // Zoom maps zoomFactor 0 to 0.33 and 1 to 0.99; at factor 1 a 50-pixel icon becomes (int)
        // 49.5 = 49 pixels.
        zoom = 0.33f + 0.66f * renderContext.zoomFactor;
        final Size computeLayout = getIconSize();
        final Bounds shape = new Bounds();
        shape.width = (int) (computeLayout.width * zoom);
        shape.height = (int) (computeLayout.height * zoom);
        final Point centerAnchor = getAnchor(renderContext, false);
        // The shape is centered on the non-center anchor; integer halving drops the odd pixel, so
        // a 49-wide shape starts 24 left of the anchor.
        shape.left = centerAnchor.x - shape.width / 2;
        shape.top = centerAnchor.y - shape.height / 2;
        return shape;
    }

    @Override
    public final void drawSelection(final Canvas canvas) {
        final boolean layout = ensureLayout();
        if (layout) {
            canvas.setColor(selectionColor);
            // The selection image spans the larger side of the shape, plus the focus boost, plus
            // interpolate(26, 8) pixels, centered on the anchor.
            final int boost = isSelected() ? selectedBoost : 0;
            final int extent = Math.max(shape.width, shape.height) + boost;
            final Point anchor = getAnchor(scene, false);
            final int size = extent + interpolate(26, 8);
            final String s = "artwork/ubntnew_selected_bg.png";
            final Bounds rect = new Bounds(anchor.x - size / 2, anchor.y - size / 2, size, size);
            canvas.drawImage(s, rect);
        }
    }

    @Override
    public final void draw(final Canvas canvas,final Scene renderContext) {
        // The shape must be rebuilt before drawSelection, which reads its width and height.
        shape = createShape(renderContext);
        drawSelection(canvas);
        // online and offline stay false for unmanaged devices, so those never get throughput arcs
        // or a client count.
        boolean online = false;
        boolean offline = false;
        final boolean accessPoint = device.isAccessPoint();
        if (device.isManaged()) {
            online = device.isOnline();
            offline = !online;
            // A missing throughput counts as -1, which clamps to the 0.05 minimum fraction.
            Integer value = (Integer) device.getProperty(DeviceNodePainter.txKey);
            if (value == null) {
                value = -1;
            }
            Integer value2 = (Integer) device.getProperty(DeviceNodePainter.rxKey);
            if (value2 == null) {
                value2 = -1;
            }
            // Only a changed reading recomputes its fraction, which is the value over 60,000,000
            // clamped to [0.05, 1]; for example 6,000,000 gives 0.1 and 90,000,000 gives 1.
            if (value2 != lastRxValue) {
                lastRxValue = value2;
                rxFraction = value2 / 60000000.0f;
                if (rxFraction > 1.0f) {
                    rxFraction = 1.0f;
                } else if (rxFraction < 0.05f) {
                    rxFraction = 0.05f;
                }
            }
            if (value != lastTxValue) {
                lastTxValue = value;
                txFraction = value / 60000000.0f;
                if (txFraction > 1.0f) {
                    txFraction = 1.0f;
                } else if (txFraction < 0.05f) {
                    txFraction = 0.05f;
                }
            }
        }
        final int centerX = shape.left + shape.width / 2;
        final int centerY = shape.top + shape.width / 2;
        // Sizes are rounded up to even values so the circles stay centered.
        final int scaledHeight = (int) (getIconSize().height * zoom);
        // For example, at zoom 0.99 a height of 50 scales to 49 and is rounded up to 50.
        int outerSize = scaledHeight % 2 == 0 ? scaledHeight : (scaledHeight + 1);
        // The optional ring is two pixels wider than the outer circle and is drawn first, so the
        // outer circle covers all of it but a one-pixel rim.
        if (viewInfo.isOutlined()) {
            final int ringSize = outerSize + 2;
            final int ringX = centerX - ringSize / 2;
            final int ringY = centerY - ringSize / 2;
            if (viewInfo.isDarkOutline()) {
                canvas.setColor(GLColor.DARK_GRAY);
            } else {
                canvas.setColor(GLColor.WHITE);
            }
            canvas.fillCircle(ringX, ringY, ringSize);
        }
        final int outerX = centerX - outerSize / 2;
        final int outerY = centerY - outerSize / 2;
        // The outer circle is white when online, inactiveColor when managed but offline, and gray
        // when unmanaged.
        if (device.isManaged()) {
            if (online) {
                canvas.setColor(GLColor.WHITE);
            } else {
                canvas.setColor(inactiveColor);
            }
        } else {
            canvas.setColor(GLColor.GRAY);
        }
        canvas.fillCircle(outerX, outerY, outerSize);
        if (online) {
            // The arcs use a diameter two pixels smaller, which leaves a one-pixel white rim; rx
            // is stroked and tx filled, each with its cached fraction.
            outerSize -= 2;
            final int arcX = centerX - outerSize / 2;
            final int arcY = centerY - outerSize / 2;
            canvas.setColor(DeviceNodePainter.selectedColor);
            canvas.drawArc(arcX, arcY, outerSize, rxFraction);
            canvas.setColor(DeviceNodePainter.activeColor2);
            canvas.fillArc(arcX, arcY, outerSize, txFraction);
        }
        // The inner disc base is 24, plus the boost when focused, and the core is 4 smaller; both
        // get zoom scaling and even rounding, so they share the outer circle's center.
        int baseSize = 24 + (isSelected() ? selectedBoost : 0);
        final int scaledInner = (int) (baseSize * zoom);
        final int innerSize = scaledInner % 2 == 0 ? scaledInner : (scaledInner + 1);
        final int innerX = centerX - innerSize / 2;
        final int innerY = centerY - innerSize / 2;
        if (offline && device.isManaged()) {
            canvas.setColor(inactiveColor);
        } else if (!device.isManaged()) {
            canvas.setColor(GLColor.GRAY);
        } else {
            canvas.setColor(GLColor.WHITE);
        }
        canvas.fillCircle(innerX, innerY, innerSize);
        baseSize -= 4;
        final int scaledCore = (int) (baseSize * zoom);
        final int coreSize = scaledCore % 2 == 0 ? scaledCore : (scaledCore + 1);
        final int coreX = centerX - coreSize / 2;
        final int coreY = centerY - coreSize / 2;
        // The core color reflects membership in the selection model, not focus.
        if (ensureLayout()) {
            canvas.setColor(GLColor.fromRgb(0x66CC));
        } else {
            canvas.setColor(GLColor.fromRgb(0x333333));
        }
        canvas.fillCircle(coreX, coreY, coreSize);
        if (online) {
            final Integer clients = (Integer) device.getProperty(DeviceNodePainter.alertKey);
            // The count is drawn only for online access points that have a numClients value.
            if (accessPoint && clients != null) {
                final String text = String.valueOf(clients);
                canvas.setFontSize(7);
                final Size textSize = canvas.measureText(text);
                float scale;
                // Focused glyphs scale the text from 0.55 instead of 0.33 to match the boosted
                // icon, and the text is placed 4 scaled pixels toward smaller y than center.
                if (isSelected()) {
                    scale = 0.55f + 0.66f * scene.zoomFactor;
                } else {
                    scale = 0.33f + 0.66f * scene.zoomFactor;
                }
                final int textWidth = (int) (textSize.width * scale);
                final int textHeight = (int) (textSize.height * scale);
                final int textX = centerX - textWidth / 2;
                final int textY = centerY - textHeight / 2 - (int) (4.0f * scale);
                canvas.setColor(GLColor.WHITE);
                canvas.drawScaledText(text, textX, textY, scale);
            }
        }
        if (LiveView.debug) {
            drawGpsBadge(canvas);
        }
    }

    @Override
    public final void finish(final Canvas canvas) {
        // The badge center sits a quarter of the shape width from the shape center on both axes.
        if (device.alertsCount != 0) {
            final Bounds shape = this.shape;
            DeviceStatusRenderer.drawAlertBadge(canvas, shape.getCenterX() + shape.width / 4, shape.getCenterY() + shape.width / 4, device);
        }
        if (device.hasOperation()) {
            canvas.setColor(GLColor.WHITE);
            final Bounds shape2 = this.shape;
            final int scaled;
            final int baseSize;
            // The spinner base is 26 plus the boost, zoomed and rounded up to even, and it is
            // drawn centered on the shape.
            final int spinnerSize = (scaled = (int) ((baseSize = 26 + (isSelected() ? selectedBoost : 0)) * zoom)) % 2 == 0 ? scaled : (scaled + 1);
            canvas.drawImage("artwork/spinnerblue_12-18-18_sprite.png", shape2.getCenterX() - spinnerSize / 2, shape2.getCenterY() - spinnerSize / 2, spinnerSize, spinnerSize);
        }
        if (isLabelVisible()) {
            drawLabel(canvas);
        }
    }

}
