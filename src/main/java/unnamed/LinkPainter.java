/*
 * Draws a device link as an arrow from the start node to a lineWidth-wide base at the end device,
 * colored by signal strength, with moving throughput halos, an end cap image and optional midpoint
 * text labels. prepare calls updateFromDevice, which refreshes colors, line width and halo sizes
 * from device properties at most once per frame; it then draws the arrow, the two HaloPainter
 * trails and the cap. Uplink links take a separate path through drawLink with status colors.
 * Endpoints are cached in the scene's glyph data, and finish adds a three-line label box whose
 * texts are rebuilt at most once per Clock.now value.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.ui.liveview.ViewInfo;
import com.alvavia.lib.glwidgets.Point;

import java.util.Random;

public class LinkPainter extends LinkRenderer {

    /**
     * Global switch for halo drawing in prepare.
     */
    private static boolean haloEnabled = true;

    static final GLColor                  haloColor               = new GLColor(1, 1, 1, 0.5f);
    private static final GLColor          alertColorA             = new GLColor(1, 0.3f, 0.3f);
    private static final GLColor          alertColorB             = new GLColor(1, 0.1f, 0.1f);
    /**
     * Number of images in each halo trail.
     */
    public static int                     haloCount               = 8;
    /**
     * Halo sizes in pixels onto which throughput is mapped; each HaloPainter starts at
     * minHaloSize.
     */
    private static int                    maxHaloSize             = 200;
    public static int                     minHaloSize             = 7;
    /**
     * Upper bound of the line width mapping in updateFromDevice.
     */
    private static int                    maxLabelOffset          = 50;
    private static final Random           random                  = new Random(123);
    /**
     * Start values chosen so that the first signal comparison and the first frame check both do
     * work.
     */
    protected int                         lastPropertyValue       = -11111111;
    protected int                         lastTick                = -111111;
    /**
     * Divides the link length to give the halo cycle period, so smaller values make the halos
     * slower.
     */
    float                                 haloSpacing             = 0.1f;
    private boolean                       uplink;
    protected ViewInfo                    viewInfo;
    private Point                         labelPosition;
    private String                        signalText;
    private String                        rateText;
    private String                        throughputText;
    private Size                          signalSize;
    private Size                          rateSize;
    private Size                          throughputSize;
    /**
     * The Clock.now value at or after which finish rebuilds the label texts.
     */
    private int                           nextLabelRefresh;
    /**
     * Signal stops must stay in ascending position order, because colorForValue relies on it.
     */
    private static final ColorStop[]      colorStops              = { new ColorStop(GLColor.fromRgb(0xED2C33), -90),
            new ColorStop(GLColor.fromRgb(0xFAF203), -77), new ColorStop(GLColor.fromRgb(0x7CDB79), -66),
            new ColorStop(GLColor.fromRgb(0x04A9E3), -55)          };
    private HaloPainter                   rxHalo;
    HaloPainter                           txHalo;
    protected GLColor                     fillColor;
    protected GLColor                     strokeColor;
    protected static final String         signalKey               = DeviceMetaFields.signal.name + "@ath0~current";

    static {
        final GLColor[] colors = { new GLColor(0, 0, 0.3f, 0.7f), new GLColor(0, 0, 1, 0.7f), new GLColor(0, 0, 0.3f, 0.7f),
                new GLColor(0, 0, 1, 0.7f), new GLColor(0, 0, 0.3f, 0.7f), new GLColor(0, 0, 1, 0.7f),
                new GLColor(0, 0, 0.3f, 0.7f), new GLColor(0, 0, 1, 0.7f), new GLColor(0, 0, 0.3f, 0.7f),
                new GLColor(0, 0, 1, 0.7f), new GLColor(0, 0, 0.3f, 0.7f), new GLColor(0, 0, 1, 0.7f),
                new GLColor(0, 0, 0.3f, 0.7f), new GLColor(0, 0, 1, 0.7f), new GLColor(0, 0, 0.3f, 0.7f),
                new GLColor(0.7f, 0.7f, 1, 0.7f), new GLColor(0, 0, 0.3f, 0.7f), new GLColor(0.5f, 0.5f, 1, 0.7f),
                new GLColor(0, 0, 0.3f, 0.7f), new GLColor(0.3f, 0.3f, 1, 0.7f), new GLColor(0, 0, 0.3f, 0.7f),
                new GLColor(0.9f, 0.9f, 0.2f, 0.7f), new GLColor(0, 0, 0.3f, 0.7f), new GLColor(1, 1, 0, 0.7f),
                new GLColor(0.2f, 0, 0, 0.7f), new GLColor(1, 0.3f, 0.3f, 0.7f) };
        new StringBuilder().append(DeviceMetaFields.txRate.name).append("@ath0~current");
    }
    /**
     * These are the keys for the rx rate, which drives line width, and for tx and rx throughput,
     * which drive the halo sizes.
     */
    private static final String noiseKey = DeviceMetaFields.rxRate.name + "@ath0~current";
    private static final String txKey    = DeviceMetaFields.txThroughput.name + "@ath0~current";
    private static final String rxKey    = DeviceMetaFields.rxThroughput.name + "@ath0~current";

    public LinkPainter(final PlaceableNodeView startEnd, final DeviceLabelNode endEnd, final ViewInfo viewInfo) {
        this.viewInfo = viewInfo;
        this.startEnd = startEnd;
        this.endEnd = endEnd;
        // Each halo copies this link's scene field as it stands during construction.
        rxHalo = new HaloPainter(this);
        txHalo = new HaloPainter(this);
        random.nextFloat();
        random.nextFloat();
        // The uplink flag is fixed at construction and switches prepare to the status-colored
        // drawLink path.
        uplink = endEnd.getDeviceNode().hasUplinkTypeFlag();
    }

    // Maps a property value linearly from [low, high] onto [minResult, maxResult].
    private int mapToRange(final Integer value, final int low, final int high, final int minResult, final int maxResult) {
        // A null value, or one at or below low, returns minResult unchanged, and every other
        // result passes through interpolate with minResult; for example, 30,256,000 in [512,000,
        // 60,000,000] onto [7, 200] is fraction 0.5, which gives 7 + 96 = 103 before interpolate.
        if (value == null) {
            return minResult;
        }
        if (value <= low) {
            return minResult;
        }
        if (value >= high) {
            return interpolate(maxResult, minResult);
        }
        final float fraction = (value - low) / (float) (high - low);
        final int result = minResult + (int) ((maxResult - minResult) * fraction);
        return interpolate(result, minResult);
    }

    @Override
    public final void onScaleChanged() {
        // Resetting lastTick lets the next updateFromDevice run even in a frame already handled,
        // as long as frameCount is above zero.
        lastTick = 0;
    }

    public void updateFromDevice() {
        // Runs at most once per frameCount value, so repeated calls within one frame return early.
        final boolean upToDate = scene.frameCount - lastTick <= 0;
        if (upToDate) {
            return;
        }
        lastTick = scene.frameCount;
        final Device deviceNode = ((DeviceLabelNode) endEnd).getDeviceNode();
        final boolean managed = deviceNode.isManaged();
        final Integer signal = (Integer) deviceNode.getProperty(LinkPainter.signalKey);
        if (signal != null && managed) {
            // Colors are recomputed only when the signal differs from the last one seen; the fill
            // is the stroke color scaled by 0.3.
            if (lastPropertyValue != signal) {
                final GLColor color = colorForValue((signal == null) ? -10 : signal);
                fillColor = GLColor.scale(color, 0.3f);
                strokeColor = color;
                lastPropertyValue = signal;
            }
        } else {
            // Unmanaged devices and devices without a signal get gray colors.
            fillColor = GLColor.DARK_GRAY;
            strokeColor = GLColor.GRAY;
        }
        if (managed) {
            final Integer value = (Integer) deviceNode.getProperty(LinkPainter.noiseKey);
            // Line width follows the rx rate between 1,000 and 300,000,000, and each halo's size
            // follows its own throughput between 512,000 and 60,000,000; missing values become -1,
            // which maps to the minimum.
            lineWidth = this.mapToRange((value != null) ? value : -1, 1000, 300000000, DEFAULT_LINE_WIDTH,
                    LinkPainter.maxLabelOffset);
            int rawValue = (value != null) ? value : -1;
            final Integer value2 = (Integer) deviceNode.getProperty(LinkPainter.txKey);
            txHalo.haloSize = this.mapToRange((value2 != null) ? value2 : -1, 512000, 60000000, LinkPainter.minHaloSize,
                    LinkPainter.maxHaloSize);
            rawValue = ((value2 != null) ? value2 : -1);
            final Integer value3 = (Integer) deviceNode.getProperty(LinkPainter.rxKey);
            rxHalo.haloSize = this.mapToRange((value3 != null) ? value3 : -1, 512000, 60000000, LinkPainter.minHaloSize,
                    LinkPainter.maxHaloSize);
            rawValue = ((value3 != null) ? value3 : -1);
        } else {
            lineWidth = DEFAULT_LINE_WIDTH;
        }
    }

    public static GLColor colorForValue(final int value) {
        // Values at or beyond the outer stops clamp to those stops' colors; values inside are
        // blended between the enclosing pair, so -72, for example, lies 5/11 of the way from the
        // -77 stop to the -66 stop.
        if (value <= LinkPainter.colorStops[0].position) {
            return LinkPainter.colorStops[0].color;
        }
        if (value >= LinkPainter.colorStops[3].position) {
            return LinkPainter.colorStops[3].color;
        }
        for (int i = 0; i != 3; ++i) {
            final ColorStop colorStop = LinkPainter.colorStops[i];
            final ColorStop colorStop2 = LinkPainter.colorStops[i + 1];
            if (value >= colorStop.position && value < colorStop2.position) {
                final float range = colorStop2.position - colorStop.position;
                final float fraction = (value - colorStop.position) / range;
                return GLColor.lerp(colorStop.color, colorStop2.color, fraction);
            }
        }
        // Reached only if colorStops loses its ascending order.
        return null;
    }

    @Override
    public void prepare(final Canvas canvas) {
        final Point[] endpoints = this.getEndpoints(scene);
        final Point start = endpoints[0];
        final Point end = endpoints[1];
        if (viewInfo.labelLinks) {
            labelPosition = new Point(start.x + (end.x - start.x) / 2, start.y + (end.y - start.y) / 2);
        }
        final Device deviceNode = ((DeviceLabelNode) endEnd).getDeviceNode();
        final boolean online = deviceNode.isOnline();
        // normal is 0 only for a managed device that is offline, and it selects the alert colors
        // below.
        int normal = 1;
        if (deviceNode.isManaged() && !online) {
            normal = 0;
        }
        this.updateFromDevice();
        GLColor color;
        if (online) {
            color = GLColor.BLACK;
        } else {
            // Offline links alternate between two alert colors as the parity of Clock.now changes.
            color = ((Clock.now % 2 == 0) ? LinkPainter.alertColorA : LinkPainter.alertColorB);
        }
        // Uplinks draw with status colors and return before the arrow, the halos and the cap.
        if (uplink) {
            GLColor strokeColor;
            if (normal != 0) {
                if (deviceNode.status == HardwareItem.STATUS_HEARTBEATING) {
                    strokeColor = GLColor.BLACK;
                } else {
                    strokeColor = GLColor.GRAY;
                }
            } else {
                strokeColor = color;
            }
            GLColor strokeColor2;
            if (deviceNode.status == HardwareItem.STATUS_HEARTBEATING) {
                strokeColor2 = GLColor.YELLOW;
            } else if (deviceNode.status == HardwareItem.STATUS_OFF_LINE) {
                strokeColor2 = GLColor.RED;
            } else {
                strokeColor2 = GLColor.GRAY;
            }
            this.drawLink(canvas, strokeColor, strokeColor2, start, end);
            return;
        }
        final float dx = end.x - start.x;
        final float dy = end.y - start.y;
        // rotateEnd turns an offset of half lineWidth from end by the link angle plus a quarter
        // turn; point2 mirrors that point through end, so point and point2 span the arrow base.
        final float angle = (float) (GeometryUtils.angleOf(dx, dy) + 1.5707963267948966);
        final Point point = new Point(end.x + lineWidth / 2, end.y);
        GeometryUtils.rotateEnd(end, point, angle);
        final Point point2 = new Point(end.x + (end.x - point.x), end.y + (end.y - point.y));
        // The arrow needs both colors set by updateFromDevice; offline managed links use the
        // blinking alert color with the last argument false.
        if (fillColor != null && strokeColor != null) {
            if (normal != 0) {
                canvas.drawArrow(start.x, start.y, point.x, point.y, point2.x, point2.y, strokeColor,
                        strokeColor, true);
            } else {
                canvas.drawArrow(start.x, start.y, point.x, point.y, point2.x, point2.y, color, color, false);
            }
        }
        final String s = "artwork/openning.png";
        final Size imageSize = Canvas.getImageSize("artwork/openning.png");
        final float aspect = imageSize.width / (float) imageSize.height;
        // The cap keeps its image aspect ratio, so its length along the link is lineWidth times
        // width over height, and capX and capY hold half of that projected onto each axis.
        final float halfLength = lineWidth * aspect / 2.0f;
        final float offsetX = dx / GeometryUtils.distance(start, end) * halfLength;
        final float offsetY = dy / GeometryUtils.distance(start, end) * halfLength;
        final int capX = (int) offsetX;
        final int capY = (int) offsetY;
        // Halos are drawn after the arrow and before the cap, so the cap image covers them.
        if (LinkPainter.haloEnabled && online) {
            rxHalo.draw(canvas, scene);
            txHalo.draw(canvas, scene);
        }
        if (strokeColor != null && strokeColor != null) {
            // The cap is tinted with the stroke color at full opacity and spans the arrow base,
            // extending half its length each way along the link.
            canvas.setColor(new GLColor(strokeColor.red , strokeColor.green , strokeColor.blue  , 1 ));
            canvas.drawImageQuad(s, point.x - capX, point.y - capY, point2.x - capX, point2.y - capY, point2.x + capX, point2.y + capY, point.x + capX, point.y + capY);
        }
    }

    @Override
    public final boolean containsPoint(final Point p) {
        final Point[] endpoints = this.getEndpoints(scene);
        return GeometryUtils.crossesNear(endpoints[0], endpoints[1], p, 20.0f);
    }

    @Override
    public final void finish(final Canvas canvas) {
        final Device deviceNode = ((DeviceLabelNode) endEnd).getDeviceNode();
        if (viewInfo.labelLinks && deviceNode.isOnlineOrOffline() && !deviceNode.hasUplinkTypeFlag()) {
            canvas.setFontSize(2);
            // Texts and sizes are rebuilt when no text exists yet or once Clock.now reaches
            // nextLabelRefresh, which is then set one tick ahead; the non-short-circuit |
            // evaluates both sides.
            final boolean refresh = signalText == null | Clock.now >= nextLabelRefresh;
            if (refresh) {
                final String s = "@ath0~current";
                signalText = "Signal: "
                        + deviceNode.getPropertyAsText(DeviceMetaFields.signal.name + s)
                        + " Noise: "
                        + deviceNode.getPropertyAsText(DeviceMetaFields.noise.name + s);
                rateText = "Data Rate: RX "
                        + deviceNode.getPropertyAsText(DeviceMetaFields.rxRate.name + s)
                        + " TX "
                        + deviceNode.getPropertyAsText(DeviceMetaFields.txRate.name + s);
                throughputText = "Throughput: RX "
                        + deviceNode.getPropertyAsText(DeviceMetaFields.rxThroughput.name + s)
                        + " TX "
                        + deviceNode.getPropertyAsText(DeviceMetaFields.txThroughput.name + s);
                signalSize = canvas.measureText(signalText);
                // Sizes are stored halved, so each line can be centered at labelPosition.x by
                // subtracting its half width.
                signalSize.width /= 2;
                signalSize.height /= 2;
                rateSize = canvas.measureText(rateText);
                rateSize.width /= 2;
                rateSize.height /= 2;
                throughputSize = canvas.measureText(throughputText);
                throughputSize.width /= 2;
                throughputSize.height /= 2;
                nextLabelRefresh = Clock.now + 1;
            }
            final Point[] endpoints = this.getEndpoints(scene);
            final Point start = endpoints[0];
            final Point end = endpoints[1];
            // The label position is recomputed here from this frame's endpoints instead of relying
            // on the value set in prepare.
            if (viewInfo.labelLinks) {
                labelPosition = new Point(start.x + (end.x - start.x) / 2, start.y + (end.y - start.y) / 2);
            }
            // The box's left edge is the leftmost line start, its width is the widest full line,
            // and its height is the sum of the halved heights doubled (+ binds before <<); all
            // sides are padded by 5 pixels.
            final int min = Math.min(Math.min(labelPosition.x - signalSize.width, labelPosition.x - rateSize.width),
                    labelPosition.x - throughputSize.width);
            final int top = labelPosition.y - (signalSize.height << 1);
            final int max = Math.max(Math.max(signalSize.width << 1, rateSize.width << 1), throughputSize.width << 1);
            final int height = signalSize.height + rateSize.height + throughputSize.height << 1;
            canvas.setColor(GLColor.WHITE);
            final String s2 = "artwork/ubntnew_label_outline_9.png";
            final Bounds rect = new Bounds(min - 5, top - 5, max + 10, height + 10);
            canvas.drawImage(s2, rect);
            canvas.setColor(DeviceLabelNode.labelTextColor);
            // Lines are stacked at two halved signal heights above labelPosition.y, at it, and two
            // halved rate heights below it.
            canvas.drawText(signalText, labelPosition.x - signalSize.width,
                    labelPosition.y - (signalSize.height << 1));
            canvas.drawText(rateText, labelPosition.x - rateSize.width, labelPosition.y);
            canvas.drawText(throughputText, labelPosition.x - throughputSize.width,
                    labelPosition.y + (rateSize.height << 1));
        }
    }

    @Override
    public Point[] getEndpoints(final Scene renderContext) {
        // Endpoints are cached per scene through glyph data, so later calls with the same scene
        // reuse the first result while it stays stored.
        Point[] array = (Point[]) renderContext.getGlyphData(this);
        if (array == null) {
            final Point point = startEnd.getAnchor(renderContext, false);
            final Point anchor = endEnd.getAnchor(renderContext, false);
            // Each anchor is shifted along the line toward the other, by lengths that scaleTo
            // derives from the node's zoom, with half the line width added at the end.
            final Point to = anchor.minus(point);
            final Point from = point.minus(anchor);
            final Point scale = GeometryUtils.scaleTo(to, startEnd.getZoom());
            final Point scale2 = GeometryUtils.scaleTo(from, endEnd.getZoom() + lineWidth / 2);
            final Point point2 = point.plus(scale);
            final Point point3 = anchor.plus(scale2);
            array = new Point[] { point2, point3 };
            renderContext.putGlyphData(this, array);
        }
        return array;
    }

    /**
     * All drawing happens in prepare and finish, so draw adds nothing.
     */
    @Override
    public void draw(final Canvas canvas, final Scene renderContext) {
    }

    public final DeviceLabelNode getDeviceNode() {
        return (DeviceLabelNode) endEnd;
    }
}
