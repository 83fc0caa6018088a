/*
 * Paints the device status column. The row's node becomes a Device: directly, through a TaskItem,
 * or by id lookup in the server model for Event and BackupSettings rows. Third-party devices,
 * TopologyRoot rows and other nodes are drawn separately and return early. For a Device, a
 * progress-bar style box is drawn when debug mode is off and the device has an operation or is not
 * heartbeating. Otherwise the plain cell value is drawn. Both paths then add the uplink icon, an
 * optional spinner or alert badge, and the node name.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.ThirdpartyDevice;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.tasks.TaskItem;

public class DeviceStatusRenderer implements ColumnEditor {

    /**
     * The icon variant is fixed once, at class load, from Widget.debugEnabled.
     */
    private static final String ETH_UPLINK_ICON = Widget.debugEnabled ? "artwork/new_eth_uplink.png" : "artwork/eth_uplink.png";
    private static final String RADIO_UPLINK_ICON = Widget.debugEnabled ? "artwork/new_radio_uplink.png" : "artwork/radio_uplink.png";
    private static final GLColor NORMAL_FILL, ALERT_FILL;

    static {
        NORMAL_FILL = new GLColor(1f,.8f,.8f,.2f);
        ALERT_FILL = new GLColor(.8f,.0f,.0f,.5f);
        new GLColor(1f,.8f,.8f,.1f);
        new GLColor(.8f,.0f,.0f,.3f);
    }

    /**
     * Decides isEditable for Device and TaskItem rows: a pending operation or any alert makes the
     * row editable.
     */
    private static boolean isActive(Device device) {
        return device.hasOperation() || device.hasAlerts();
    }

    /**
     * The gradient is drawn only in non-debug mode, with smoothing turned off during the fill and
     * turned back on afterwards.
     */
    private static void drawSelection(TreeList list, TableColumn column, Canvas canvas, int xEnd, int yBase) {
        if (!Widget.debugEnabled) {
            int height = list.getRowHeight();
            canvas.setSmooth(false);
            canvas.fillGradient(new Bounds(xEnd, yBase, column.width, height), NORMAL_FILL, ALERT_FILL);
            canvas.setSmooth(true);
        }
    }

    /**
     * Lookup source for Event and BackupSettings rows, which carry only a device id.
     */
    private AbstractServerModel hardwareSource;

    @Override
    public void paint(MapItem panel, TableColumn column, TreeList list, Canvas canvas, int xEnd, int yBase) {
        Device dev = null;
        final Object obj = panel.node;
        final int height = list.getRowHeight();

        if (obj instanceof Device) {
            dev = (Device) obj;

            // The highlight is painted first, so the icon and text that follow draw over it.
            if (dev.isIndicatorOn() && column.tree) {
                drawSelection(list, column, canvas, xEnd, yBase);
            }

        } else if (obj instanceof TaskItem) {
            dev = ((TaskItem) obj).device;

        } else if (obj instanceof Event) {
            // Event and backup rows depend on hardwareSource, so the constructor must get a
            // non-null source; an unknown id gives a null device, which gets the default
            // label.
            dev = hardwareSource.getDeviceById(((Event) obj).devId);

        } else if (obj instanceof BackupSettings) {
            // BackupSettings rows are resolved through their type field, used as the device id.
            dev = hardwareSource.getDeviceById(((BackupSettings) obj).type);

        } else if (obj instanceof ThirdpartyDevice) {
            // Third-party devices skip the status box. Their icon is centred in a 25 px slot: an
            // 18 px-wide icon gives iconW 16 and a left offset of (25-16)/2 = 4. The name then
            // starts 30 px further right.
            HardwareItem v = (HardwareItem) panel.node;
            
            if (column.tree) {
                xEnd = list.drawTreeIndent(canvas, column, panel, xEnd, yBase);
            }
            
            String iconPath = v.getPropertyIcon("");
            Size size = Canvas.getImageSize(iconPath);
            int iconW = size.width - 2;
            
            canvas.setColor(GLColor.WHITE);
            
            int iconTop = yBase + (height - size.height)/2;
            
            canvas.drawImage(iconPath, xEnd + (14 + 11 - iconW)/2, iconTop);
            
            xEnd += 14 + 11 + 5;

            if (Widget.debugEnabled) {
                canvas.setColor(GLColor.BLACK);
            } else {
                canvas.setColor(GLColor.WHITE);
            }

            canvas.setFont(list.getIconIndex());

            canvas.drawBox(v.getNodeName(), xEnd, yBase, v.getTagStyles(), height);

            return;
        } else {
            // Any other node gets the default label, highlighted first if it is a TopologyRoot
            // with its indicator on.
            if (obj instanceof TopologyRoot && ((TopologyRoot) obj).isIndicatorOn()) {
                drawSelection(list, column, canvas, xEnd, yBase);
            }
            list.drawCellLabel(canvas, column, panel, xEnd, yBase);
            return;
        }

        // Reached when a TaskItem has no device or a lookup finds no device for the id.
        if (dev == null) {
            list.drawCellLabel(canvas, column, panel, xEnd, yBase);
            return;
        }

        int xAfter = xEnd;

        // Tree columns take their indent from the list. Other columns shift by the fixed
        // getIconWidth of 10 px.
        if (column.tree) {
            xAfter = list.drawTreeIndent(canvas, column, panel, xAfter, yBase);
        } else {
            xAfter += getIconWidth();
        }

        final HardwareItem v = dev;

        // The uplink icon is chosen by hasUplinkTypeFlag and drawn 5 px left of xAfter.
        drawLabel(canvas, xAfter, yBase, height, dev.hasUplinkTypeFlag() ? ETH_UPLINK_ICON : RADIO_UPLINK_ICON);

        boolean hasOp   = v.operation != null;

        // The plain path is taken in debug mode, or for a heartbeating device with no operation.
        boolean hasProgress = !Widget.debugEnabled && (hasOp || v.status != HardwareItem.STATUS_HEARTBEATING);

        if (hasProgress) {
            ProgressPainter progressPainter = new ProgressPainter();
            progressPainter.stripeColorA = new GLColor(1f, 1f, 0f, 0.2f);
            progressPainter.stripeColorB = new GLColor(0f, 0f, 0f, 0.2f);
            progressPainter.stripeDivisor = 100;
            progressPainter.pulsePeriod = 2000;
            progressPainter.showShimmer = false;
            String img = Widget.debugEnabled ? "artwork/ubntnew_light_grey_rounded_box_9.png" : "artwork/white_rounded_box_9.png";
            progressPainter.backgroundImagePath = img;

            // Offline devices pulse red. Discovered or new devices get a yellow box with an
            // operation and grey without one. Other statuses keep the default box unless the
            // device is ignored or removed, which turns it grey.
            final int status = v.status;
            if (status == HardwareItem.STATUS_OFF_LINE) {
                progressPainter.showPulse  = true;
                progressPainter.pulseColorStart = new GLColor(0.8f, 0f, 0f);
                progressPainter.pulseColorEnd   = new GLColor(1f, 0.8f, 0.8f);
                progressPainter.pulseMin = 0.4f;
                progressPainter.pulseMax = 0.7f;
            } else if (status == HardwareItem.STATUS_DISCOVERED || status == HardwareItem.STATUS_NEW) {
                if (Widget.debugEnabled) {
                    img = dev.hasOperation() ? "artwork/ubntnew_yellow_rounded_box_9.png" : "artwork/ubntnew_grey_rounded_box_9.png";
                    progressPainter.backgroundImagePath = img;
                } else {
                    img = dev.hasOperation() ? "artwork/yellow_rounded_box_9.png" : "artwork/grey_rounded_box_9.png";
                    progressPainter.backgroundImagePath = img;
                }
                progressPainter.showPulse  = false;
            } else {
                if (dev.isIgnoredOrRemoved()) {
                    img = Widget.debugEnabled ? "artwork/ubntnew_grey_rounded_box_9.png" : "artwork/grey_rounded_box_9.png";
                    progressPainter.backgroundImagePath = img;
                }
                progressPainter.showPulse = false;
            }
            progressPainter.showText = false;
            xAfter += 2;
            // The bar fills what is left of the column. With width 200, xEnd 0 and xAfter 30 (32
            // after the 2 px gap), the bar is 168 px wide.
            progressPainter.setBarRect(new Bounds(xAfter, yBase, column.width - (xAfter - xEnd), height));
            progressPainter.paint(canvas, list.getScrollX(), 0);

            final Bounds barRect = progressPainter.barRect;
            // The cell key is used as an image path. The image is centred in a 25 px slot and
            // stretched to the bar's height, and text then starts 30 px into the bar.
            img = list.getCellKey(panel, column);
            Size size = Canvas.getImageSize(img);
            canvas.setColor(GLColor.WHITE);
            int iconW = size.width - 2;
            canvas.drawImage(img, barRect.left + (18 + 7 - iconW)/2, barRect.top, iconW, barRect.height);
            int xLast = barRect.left + 18 + 7 + 5;

            if (dev.hasOperation()) {
                // The spinner steps 10 px back into the icon slot, and the position then advances
                // by its width plus 5.
                xLast -= 10;
                img = "artwork/spinner_12-14-14_sprite.png";
                Size spinnerSize = Canvas.getImageSize(img);
                canvas.drawImage(img, xLast, barRect.getCenteredTop(spinnerSize.height));
                xLast += spinnerSize.width + 5;
            }

            if (dev.alertsCount != 0) {
                drawAlertBadge(canvas, xLast, barRect.top, dev);
                xLast += 15;
            }

            canvas.setColor(GLColor.DARK_GRAY);
            canvas.setFont(list.getIconIndex());

            canvas.drawBox(v.getNodeName(), xLast, barRect.top, v.getTagStyles(), barRect.height);
        } else {
            // drawCellValue returns the x after the value, so the badge and name follow it. In
            // debug mode the value starts 10 px later.
            int xAlerts = list.drawCellValue(canvas, column, panel, xAfter + (Widget.debugEnabled ? 10 : 0), yBase);
            int xLast = xAlerts;
            if (dev.alertsCount != 0) {
                drawAlertBadge(canvas, xLast, yBase + 4, dev);
                xLast += 15;
            }
            if (Widget.debugEnabled) {
                if (dev.isOffline()) {
                    canvas.setColor(GLColor.RED);
                } else {
                    canvas.setColor(GLColor.BLACK);
                }
                // The debug layout pulls the name back 5 px and colours it red when the device is
                // offline.
                xLast -= 5;
            }
            canvas.setFont(list.getIconIndex());
            canvas.drawBox(v.getNodeName(), xLast, yBase, v.getTagStyles(), height);
        }
    }

    /**
     * Horizontal offset used in place of a tree indent for non-tree columns.
     */
    public int getIconWidth() {
        return 10;
    }

    /**
     * The circle image starts 5 px left of xBase and is stretched to the text width plus 8, at 12
     * px high. The method returns 10 whatever the text width; the callers here ignore that value
     * and advance by 15.
     */
    public static int drawAlertBadge(Canvas canvas, int xBase, int yBase, Device device) {
        String text = String.valueOf(device.alertsCount);
        canvas.setFont(0);
        int tw = canvas.textWidth(text);
        canvas.setColor(GLColor.WHITE);
        
        canvas.drawImage("artwork/alerts_circle.png", xBase - 5, yBase + 1, tw + 8, 12);
        canvas.drawText(text, xBase - 1, yBase - 1);
        
        return 10;
    }

    /**
     * Centres the image vertically: a 16 px image in a 20 px row gets a top of yStart + 2.
     */
    public void drawLabel(Canvas canvas, int xStart, int yStart, int height, String imagePath) {
        Size size = Canvas.getImageSize(imagePath);

        canvas.setColor(GLColor.WHITE);

        int iconLeft = xStart - 5;
        int iconTop = yStart + (height - size.height)/2;

        canvas.drawImage(imagePath, iconLeft, iconTop);
    }

    @Override
    public final boolean handleEvent(BaseEvent event, MapItem panel, TableColumn column) {
        return false;
    }

    @Override
    public final boolean isEditable(MapItem panel) {
        // TaskItem rows are judged by the device they carry.
        if (panel.node instanceof TaskItem) {
            return isActive(((TaskItem)panel.node).device);
        } else if (panel.node instanceof Device) {
            return isActive(((Device)panel.node));
        }
        return false;
    }

    /**
     * Event and BackupSettings rows look devices up through this source.
     */
    public DeviceStatusRenderer(AbstractServerModel source) {
        hardwareSource = source;
    }
}
