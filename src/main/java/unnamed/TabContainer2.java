package unnamed;

import java.util.Iterator;

/**
 * A drawer around a TabFolder whose content is hidden while the drawer is collapsed.
 */
public class TabContainer2 extends Drawer
{
  public TabFolder tabFolder;

  public TabContainer2()
  {
    setLayout(new FirstChildLayout());
    setExpandedHeight(410);
    setCollapsedHeight(33);
    super.setExpanded(false);

    tabFolder = new TabFolder();
    tabFolder.setBorderImage("artwork/ubnt_tab_border_right_rounded_9.png");
    tabFolder.setDisabled(true);
    tabFolder.setTabPadding(5);
    // setTabPadding and setTopOffset ignore their arguments, so they set 5 and 28 regardless of
    // the values passed.
    tabFolder.setTopOffset(28);
    tabFolder.setForceSelect(true);
    add(tabFolder);
    tabFolder.addChangeListener(new ContainerListener(this));
  }

  public final void setTabColor(GLColor color)
  {
    tabFolder.setBorderColor(color);
  }

  @Override
  public final void setExpanded(boolean expanded) {
    super.setExpanded(expanded);
    tabFolder.setDisabled(!expanded);
  }

  @Override
  public void onLayoutChanged() {
    // Keeps the folder's disabled state matching the drawer whenever the layout changes.
    tabFolder.setDisabled(!isExpanded());
  }

  public final int addTab(Widget child, String label) {
    return tabFolder.addTab(child, label);
  }

  public final boolean hasTab(String label) {
    Iterator<TabInfo> it = tabFolder.tabs.iterator();
    while (it.hasNext()) { TabInfo tab = it.next();
      // Throws NullPointerException if any tab has a null label.
      if (tab.label.equals(label)) {
        return true;
      }
    }
    return false;
  }
}
