/*
 * Event list inside a DeviceConfigPanel that drives the panel's preview box when the selection
 * changes. A configuration event shows its stored configuration; any other event shows a
 * statistics chart positioned at the event's time. Nothing happens when the owning panel has tools
 * disabled, which is also when toolsBox is null.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.List;

final class DevEventListPanel extends DeviceEventsView {
    private DeviceConfigPanel configPanel;

    DevEventListPanel(DeviceConfigPanel configPanel, String title, AbstractServerModel model, List nodes, int style, int sortColumn, int columnMask, boolean editable, boolean showHeader, boolean compact, String settingsKey) {
        super(null, model, nodes, 2, 0, 4095, false, true, false, settingsKey);
        this.configPanel = configPanel;
        updateEvents(true);
    }

    @Override
    public final void onSelectionChanged(Object obj) {
        if(this.configPanel.toolsEnabled && obj instanceof Event) {
            ConfigPreviewPanel preview = this.configPanel.toolsBox;
            Event event = (Event)obj;
            if(event instanceof ConfigurationEvent) {
                ConfigurationEvent ev = (ConfigurationEvent)event;
                preview.showConfiguration(ev.devId, ev.hwModel, ev.time);
            } else {
                // The device found by devId is used only when a new chart has to be created below.
                Device device = preview.controller.getDeviceById(event.devId);
                // A chart preview is created once and reused while the preview still shows a
                // StatsChartPanel; any other preview is cleared first.
                if(!(preview.view instanceof StatsChartPanel)) {
                    preview.clearPreview();
                    preview.current = new StatsChartPanel("dpev_pv");
                    preview.current.suppressMessage = true;
                    preview.current.setPauseEnabled(false);
                    preview.current.setTracking(false);
                    preview.current.updateNodes(device.getAsList(), Boolean.valueOf(false));
                    preview.view = preview.current;
                    GridBagProps props;
                    (props = preview.addWithResult(preview.current)).newRow = true;
                    props.ipadX = 3;
                    props.fill = 3;
                }

                // The plot selection and the timeline cursor are both set to the event time, and
                // the header reads "<summary> on <formatted date-time>".
                preview.current.getPlot().setSelectedIndex(event.time);
                preview.current.getPlot().getTimeline().setCursor(Integer.valueOf(event.time));
                preview.message.setText("");
                preview.header.setText(event.getSummary() + " on " + Clock.format(event.time, Clock.DATE_TIME_FORMAT));
                preview.invalidate();
            }
        }
    }
}
