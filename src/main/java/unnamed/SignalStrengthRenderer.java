/*
 * Draws a Device's signal value in dBm as a gauge. The value is read through the column field's
 * property descriptor, only when that descriptor matches the device, and a missing value leaves
 * the cell blank.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public final class SignalStrengthRenderer implements ColumnEditor {

    private SignalGauge gauge;

    @Override
    public final void paint(MapItem panel, TableColumn column, TreeList list, Canvas canvas, int xEnd, int yBase) {
        if (panel.node instanceof Device) {
            Device host = (Device) panel.node;
            String valueKey = column.field;
            Integer value = null;

            PropertyDescriptor pd = host.getDescriptor(valueKey);
            
            if(pd != null && pd.matches(host)) {
                value = (Integer) pd.getValue(host);                
            }
            
            list.getRowHeight();

            if (value == null) {
                return;
            }

            int cellWidth = column.width;
            int rowHeight = list.getRowHeight();
            xEnd += 5;
            // Maps -55 dBm or stronger to a full gauge and -90 or weaker to empty. For example,
            // -72 gives 1 - 17/35 ≈ 0.51.
            float gaugeValue = 1 - (-55 - value)/35.0F;
            if (gaugeValue < 0) {
                gaugeValue = 0;
            } else if (gaugeValue > 1) {
                gaugeValue = 1;
            }

            // Created once per renderer with the gauge's default spectrum; only the overlay text,
            // level and bounds change per cell.
            if (gauge == null) {
                gauge = new SignalGauge();
                gauge.setOverlayOffset(2);
                gauge.setOverlayPath("");
                gauge.setBarColor(list.getRowTextColor());
                gauge.setBarWidth(list.getIconIndex());
            }

            // A reading of 0 is labelled -40 dBm, but its level, computed from 0, is clamped to
            // full.
            gauge.setOverlayPath((value == 0 ? -40 : value) + " dBm");
            gauge.setLevel(gaugeValue);
            gauge.setBounds(xEnd, yBase, cellWidth, rowHeight);
            gauge.draw(canvas);
        }
    }

    @Override
    public final boolean handleEvent(BaseEvent event, MapItem panel, TableColumn column) {
        return false;
    }

    @Override
    public final boolean isEditable(MapItem panel) {
        return false;
    }
}
