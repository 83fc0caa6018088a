/*
 * Paints a read-only gauge with percentage text in a tree-list cell for device rows. The value
 * comes from a device property whose key is the column id plus a fixed suffix, and it is clamped
 * to 0..1 for the bar level. One lazily created SignalGauge is reused for every cell.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public final class PercentageOverlay implements ColumnEditor {
    /**
     * Created on the first paint that has a value and reused afterwards; its level, text and
     * bounds are reset on each paint.
     */
    private SignalGauge label;
    private String descriptorKey;

    public PercentageOverlay(String columnId) {
        // For a column id "x" the key is "x@ath0~current".
        descriptorKey = columnId + "@ath0~current";
    }

    @Override
    public final boolean isEditable(MapItem item) {
        return false;
    }

    @Override
    public final boolean handleEvent(BaseEvent evt, MapItem item, TableColumn column) {
        return false;
    }

    @Override
    public final void paint(MapItem item, TableColumn column, TreeList treeList, Canvas canvas, int x, int y) {
        Device device;
        if (item.node instanceof Device) {
            device = (Device)item.node;
        } else {
            return;
        }

        Integer percentage = null;
        PropertyDescriptor descriptor = device.getDescriptor(descriptorKey);
        if (descriptor != null && descriptor.matches(device)) {
            // The value must be an Integer, or this cast throws.
            percentage = (Integer)descriptor.getValue(device);
        }
        
        treeList.getRowHeight();
        
        if (percentage == null) {
            return;
        }
        
        final int width = column.width;
        final int height = treeList.getRowHeight();
        
        x += 5;
        
        // A value of 75 gives 0.75; 130 is clamped to 1.0 and -5 to 0.0, while the text still
        // shows the raw number.
        float level = percentage / 100.0f;
        if (level < 0.0f) {
            level = 0.0f;
        } else if (level > 1.0f) {
            level = 1.0f;
        }
        
        if(label == null) {
            label = new SignalGauge();
            label.useAirmaxSpectrum();
            label.setOverlayOffset(2);
            label.setOverlayPath("");
            // Bar color and width come from the treeList of the first paint; later calls don't
            // update them.
            label.setBarColor(treeList.getBorderColor());
            label.setBarWidth(treeList.getIconIndex());
        }
        
        label.setOverlayPath(String.valueOf(percentage) + " %");
        label.setLevel(level);
        label.setBounds(x, y, width, height);
        label.draw(canvas);
    }

}
