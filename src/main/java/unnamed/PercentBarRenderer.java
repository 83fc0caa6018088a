/*
 * Draws a Device property as a percentage gauge. The column's field names the Integer property; a
 * missing value leaves the cell empty. The value is scaled to 0–1, clamped, and shown with a "N %"
 * overlay.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

public final class PercentBarRenderer implements ColumnEditor {

    private SignalGauge gauge;

    @Override
    public final void paint(MapItem panel, TableColumn column, TreeList list, Canvas canvas, int xEnd, int yBase) {
        if (panel.node instanceof Device) {
            Device host = (Device)panel.node;
            String valueKey = column.field;
            Integer value = (Integer) host.getProperty(valueKey);
            
            if (value == null) {
                return;
            }
            
            int cellWidth = column.width;
            int rowHeight = list.getRowHeight();
            xEnd += 5;            
            // For example, 75 gives 0.75. Values below 0 or above 100 are clamped to 0 or 1.
            float gaugeValue = value/100f;

            if (gaugeValue < 0) {
                gaugeValue = 0;
            } else if (gaugeValue > 1) {
                gaugeValue = 1;
            }

            // The gauge is built once per renderer. Its spectrum depends on whether the first
            // column painted has a field starting with "airTime", and later cells reuse that
            // setting.
            if (gauge == null) {
                gauge = new SignalGauge();
                
                if(column.field.startsWith("airTime")) {
                    gauge.useAirmaxSpectrum();
                } else {
                    gauge.useGreenSpectrum();
                }
                
                gauge.setOverlayOffset(2);
                gauge.setOverlayPath("");
                gauge.setBarColor(list.getRowTextColor());
                gauge.setBarWidth(list.getIconIndex());
            }

            gauge.setOverlayPath((value) + " %");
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
