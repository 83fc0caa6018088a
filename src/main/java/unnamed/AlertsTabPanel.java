package unnamed;

/**
 * Tab container that holds the task view tab and the Alerts tab, whose badge shows the alert
 * count.
 */
public final class AlertsTabPanel extends TabContainer2
{
  ClientSession client;
  int contentIndex = -1;
  private int tabIndex = -1;
  int alertsTabIndex = -1;

  public AlertsTabPanel()
  {
    this.client = MainController.getCurrentClient();
    setTabColor(TAB_COLOR);
  }

  private AlertListener listener = new AlertsListener(this);

  public final void setTabTitle(String title)
  {
    this.tabFolder.setTabText(this.tabIndex, title);
    this.invalidate();
  }

  public final Bounds getTabBounds()
  {
    return this.tabFolder.getTabBounds(this.contentIndex);
  }

  /**
   * Adds the Alerts tab and its listener at most once, keyed by the tab title.
   */
  void finishTabs()
  {
    if (!hasTab("Alerts"))
    {
      AlertsPanel table = new AlertsPanel(null, this.client.alertManager);
      this.alertsTabIndex = addTab(table, "Alerts");
      int size = this.client.alertManager.alerts.size();
      if (size > 0)
        this.tabFolder.setTabText(this.alertsTabIndex, Integer.toString(size));
      else
        this.tabFolder.setTabText(this.alertsTabIndex, null);
      table.buildTable();
      this.client.alertManager.addListener(this.listener);
    }
  }

  @Override
  public final void onLayoutChanged()
  {
    super.onLayoutChanged();
    notifyCreated(this);
  }
  /**
   * Walks the widget tree recursively and calls onCreated on every TaskEditorBase found.
   */
  private void notifyCreated(Widget widget)
  {
    if ((widget instanceof TaskEditorBase))
      ((TaskEditorBase)widget).onCreated();
    if ((widget instanceof Container2))
      for (Widget child : ((Container2)widget).getChildren())
        notifyCreated(child);
  }

  public TaskGroupView taskView;
  private static final GLColor TAB_COLOR = GLColor.fromRgb(14342874);
  void addSection(String title, String label)
  {
    Container2 container;
    (container = new Container2()).setLayout(new FirstChildLayout());
    container.add(this.taskView);
    // The content index and the tab index are the same tab; removeContent uses contentIndex.
    this.contentIndex = (this.tabIndex = this.tabFolder.addTab(container, title));
    this.tabFolder.setTabText(this.tabIndex, null);
  }

  public final void removeContent()
  {
    this.tabFolder.removeTab(this.tabFolder.tabs.get(this.contentIndex).content);
    if (isExpanded())
      this.invalidate();
    else
      relayout();
  }

  @Override
  public final void layout(Canvas canvas)
  {
    super.layout(canvas);
  }

  /**
   * A count of zero clears the badge instead of showing "0".
   */
  static void updateAlertCount(AlertsTabPanel panel)
  {
    int size = panel.client.alertManager.alerts.size();
    if (size > 0)
      panel.tabFolder.setTabText(panel.alertsTabIndex, Integer.toString(size));
    else
      panel.tabFolder.setTabText(panel.alertsTabIndex, null);
    panel.invalidate();
  }
}
