/*
 * Shows the "Events" view over the current client's topology and keeps a detail chart in step with
 * the focused event. Tree node events trigger a selection update and an events reload; a focused
 * event opens a chart of its device.
 */
package unnamed;

import com.alvavia.ac.model.nodes.DivDevReference;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.lib.tree.Node;

public final class EventsTab extends DeviceEventsView implements NodeCallback {

  public EventsTab() {
    // getCurrentClient is called twice, so both arguments come from whichever client is current at
    // construction.
    super("Events", MainController.getCurrentClient(), MainController.getCurrentClient().getTopologyRoot().getAsList(), "lgvp_");
    updateEvents(true);
  }

  @Override
  public final void onNodeEvent(Node node, boolean z) {
    // A reference node is replaced by the device it points to, so a reference and its device are
    // handled alike.
    if ((node instanceof DivDevReference)) {
      DivDevReference reference = (DivDevReference) node;
      node = reference.refDevice;
    }
    // Only placeable nodes cause an update; others are ignored.
    if ((node instanceof PlaceableNode)) {
      onSelectionChanged(node);
      updateEvents(true);
    }
  }

  @Override
  public final void onSelectionChanged(Object o) {
    // Nothing is built while the tab is hidden, or when the focus is not an Event.
    if (isVisible()) {
      if (treeView.getFocus() instanceof Event) {
        StatsChartPanel chartPanel = new StatsChartPanel("ev");
        chartPanel.suppressMessage = true;
        // Pausing and tracking are turned off, so the chart stays on the event's time.
        chartPanel.setPauseEnabled(false);
        chartPanel.setTracking(false);

        Event event = (Event) treeView.getFocus();
        // getNode must find the event's node, or this call fails.
        chartPanel.updateNodes(settings.getNode(event.devId).getAsList(), Boolean.valueOf(false));
        chartPanel.getPlot().setSelectedIndex(event.time);
        // The chart is centred on the event time, marked by the cursor.
        chartPanel.getPlot().getTimeline().setCursor(Integer.valueOf(event.time));

        ColoredPanel cd;
        (cd = new ColoredPanel(GLColor.DARKER_GRAY)).setLayout(new FirstChildLayout());
        cd.add(chartPanel);
        MainController.getInstance().showDetailPanel(cd);
      }
    }
  }
}
