package unnamed;

/**
 * Every bulk alert change refreshes the tab count; per-alert callbacks are ignored.
 */
final class AlertsListener
  implements AlertListener
{
  private AlertsPanel panel;

  AlertsListener(AlertsPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void onAlertUpdated(PropertyAlert alert)
  {
  }

  @Override
  public final void onAlertsUpdated()
  {
    AlertsPanel.updateAlertCount(this.panel);
  }

  @Override
  public final void onAlertAdded(PropertyAlert alert)
  {
  }

  @Override
  public final void onAlertsAdded()
  {
    AlertsPanel.updateAlertCount(this.panel);
  }

  @Override
  public final void onAlertRemoved(PropertyAlert alert)
  {
  }

  @Override
  public final void onAlertsRemoved()
  {
    AlertsPanel.updateAlertCount(this.panel);
  }
}
