package unnamed;

import com.alvavia.ac.model.nodes.DivDevReference;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.lib.tree.Node;

public final class EventsTab extends DeviceEventsView implements NodeCallback {

  public EventsTab() {
    super("Events", MainController.getModel(), MainController.getModel().getDevices().getAsList(), "lgvp_");
    updateEvents(true);
  }

  @Override
  public final void onNodeSelected(Node node, boolean z) {
    if ((node instanceof DivDevReference)) {
      DivDevReference reference = (DivDevReference) node;
      node = reference.refDevice;
    }
    if ((node instanceof PlaceableNode)) {
      onSelectionChanged(node);
      updateEvents(true);
    }
  }

  @Override
  public final void onSelectionChanged(Object o) {
    // Nothing is built while hidden or when the selection is not an Event.
    if (!isHidden()) {
      if (treeView.getFocus() instanceof Event) {
        StatsChartPanel chartPanel = new StatsChartPanel("ev");
        chartPanel.embedded = true;
        chartPanel.setToolbarVisible(false);
        chartPanel.setTitleVisible(false);

        Event event = (Event) treeView.getFocus();
        // getNodeById must find the event's node, or this call fails.
        chartPanel.setNodes(settings.getNodeById(event.nodeId).getAsList());
        chartPanel.getChart().setEventType(event.type);
        // The chart is filtered to the selected event's type before going live.
        chartPanel.getChart().getTypeFilter().select(Integer.valueOf(event.type));
        chartPanel.setLive(true);

        ColoredPanel cd;
        (cd = new ColoredPanel(Palette.BACKGROUND)).setLayout(new FirstChildLayout());
        cd.add(chartPanel);
        // Each call shows a new panel with a new chart.
        MainController.getInstance().showPanel(cd);
      }
    }
  }
}
