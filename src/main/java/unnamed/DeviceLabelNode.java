/*
 * Draws a device as a zoom-aware icon on the map scene, with a name label, status overlays and, in
 * debug mode, a badge showing where its position came from. Icon artwork is looked up from the
 * device platform and cached in labelLayout. The icon accessors and the shape calculation both
 * read it through ensureLayout. The base draw positions and paints the icon, and draw here then
 * adds the debug badge. finish paints the alert and spinner overlays and the label last, so they
 * sit on top of the icon.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.lib.glwidgets.Point;

public class DeviceLabelNode extends LabelledNode {
    protected Device device;
    protected AbstractServerModel context;
    /**
     * Artwork for the device platform; it is null until ensureLayout first runs and is then kept
     * for this node's lifetime.
     */
    private ArtworkSet labelLayout;

    public DeviceLabelNode(Device device2, AbstractServerModel model) {
        this.device = device2;
        this.context = model;
    }

    @Override
    public final boolean isEnabled() {
        // The label shows whenever the device is in the current selection, through isLabelVisible.
        return selection.isSelected(this.device);
    }

    @Override
    public final String getLabelText() {
        return this.device.getNodeName();
    }

    @Override
    public final int[] getLabelWidths() {
        return this.device.getTagStyles();
    }

    @Override
    public String getIconPath() {
        ensureLayout();
        return this.labelLayout.iconPath;
    }

    @Override
    public final int getIconWidth() {
        ensureLayout();
        return (int) this.labelLayout.iconWidth;
    }

    @Override
    public final Object getKey() {
        return this.device;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final PlaceableNode getNode() {
        return this.device;
    }

    /**
     * Tags the position source only when a position is defined: GPS-dev when the device supplied
     * it, GPS-usr when the user set it, and nothing otherwise.
     */
    public final void drawGpsBadge(Canvas g) {
        String gpsTag = null;
        if (this.device.isPositionDefined() && !this.device.isUserDefinedPosition()) {
            gpsTag = "[GPS-dev]";
        } else if (this.device.isPositionDefined() && this.device.isUserDefinedPosition()) {
            gpsTag = "[GPS-usr]";
        }
        if (gpsTag != null) {
            // The text box is centered on a point level with the icon center horizontally and 15
            // pixels below it.
            int cx = this.shape.getCenterX();
            int cy = this.shape.getCenterY() + 15;
            Size size = g.measureText(gpsTag);
            int x1 = cx - (size.width / 2);
            int y = cy - (size.height / 2);
            g.setColor(GLColor.YELLOW);
            // The yellow backdrop extends 2 pixels beyond the text on every side, so it is the
            // text size plus 4 in each direction.
            g.fillRect(new Bounds(x1 - 2, y - 2, size.width + 4, size.height + 4));
            g.setColor(GLColor.BLACK);
            g.drawText(gpsTag, x1, y);
        }
    }

    @Override
    public void draw(Canvas g, Scene scene) {
        super.draw(g, scene);
        if (this.device.status != HardwareItem.STATUS_OFF_LINE) {
            this.device.isIndicatorActive();
        }
        if (LiveView.debug) {
            drawGpsBadge(g);
        }
    }

    @Override
    protected Bounds createShape(Scene scene) {
        // Without product artwork the icon ignores the platform and scales with zoom like the base
        // class.
        if (!MainController.showProducts) {
            Size s = getIconSize();
            Point center = getAnchor(scene, false);
            Bounds b = new Bounds();
            float z = scene.zoomFactor;
            this.labelScale = 0.33f + (0.66f * z);
            b.width = (int) (((float) s.width) * this.labelScale);
            b.height = (int) (((float) s.height) * this.labelScale);
            b.left = center.x - (b.width / 2);
            b.top = center.y - (b.height / 2);
            return b;
        }
        // With product artwork, the icon is placed by the artwork's offset rather than centered.
        // Its size comes from the artwork size, with a fifth of each dimension passed to
        // interpolate; for example, a 40 by 30 icon passes 8 and 6.
        ensureLayout();
        Size s2 = this.labelLayout.iconSize;
        Point center2 = getAnchor(scene, false);
        Bounds b2 = new Bounds();
        int width = s2.width;
        int height = s2.height;
        int dz = width / 5;
        int dz2 = height / 5;
        b2.left = center2.x - this.labelLayout.iconOffset.x;
        b2.top = center2.y - this.labelLayout.iconOffset.y;
        b2.width = interpolate(width, dz);
        b2.height = interpolate(height, dz2);
        return b2;
    }

    @Override
    public void finish(Canvas canvas) {
        // The alert badge sits 7 pixels above the icon center.
        if (this.device.alertsCount != 0) {
            Bounds b = this.shape;
            DeviceStatusRenderer.drawAlertBadge(canvas, b.getCenterX(), b.getCenterY() - 7, this.device);
        }
        if (this.device.hasOperation()) {
            Bounds b = this.shape;
            canvas.setColor(GLColor.WHITE);
            // While the device has an operation, the spinner sprite is centered on the icon.
            Size size = Canvas.getImageSize("artwork/spinner_12-14-14_sprite.png");
            canvas.drawImage("artwork/spinner_12-14-14_sprite.png", b.getCenterX() - (size.width / 2), b.getCenterY() - (size.height / 2));
        }
        if (isLabelVisible()) {
            drawLabel(canvas);
        }
    }

    /**
     * The artwork is resolved on first use, and later calls reuse it even if the device's platform
     * changes.
     */
    private void ensureLayout() {
        if (this.labelLayout == null) {
            this.labelLayout = DeviceArtwork.findArtwork(this.device.getPlatform());
        }
    }

    public final Device getDeviceNode() {
        return this.device;
    }
}
