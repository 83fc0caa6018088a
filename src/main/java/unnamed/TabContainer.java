/*
 * Shows a bar of tab items above a single content panel. addTab only records entries. The widgets
 * are built by buildTabs, which runs on the first layout and again on every selectTab. Clicking a
 * tab item runs TabSelectListener, which swaps the panel's content without a rebuild. The tab bar
 * is added only when there is more than one tab, so a single tab shows just its content.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TabContainer extends Container2 {
    protected TabEntry selectedTab;
    protected Container2 contentPanel;
    public int spacing = 10;
    private List<TabEntry> tabs = new ArrayList<>();
    private TabBar tabGroup;

    public TabContainer() {
    }

    public final int addTab(Widget content, String label) {
        return this.addTab(content, label, (String) null);
    }

    public final int addTab(Widget content, String label, String tooltip) {
        TabEntry entry;
        (entry = new TabEntry()).content = content;
        entry.label = label;
        entry.tooltip = tooltip;
        this.tabs.add(entry);
        // Returns the new tab's index, which selectTab accepts.
        return this.tabs.size() - 1;
    }

    private void buildTabs() {
        this.addBox(0, 0);
        this.disposeChildren();
        if (this.selectedTab == null) {
            // Defaults to the first tab; with no tabs, get(0) throws IndexOutOfBoundsException on
            // the first layout.
            this.selectedTab = this.tabs.get(0);
        }

        this.tabGroup = new TabBar();
        for (TabEntry tab : this.tabs) {
            TabItem item = this.tabGroup.addItem(tab.label);
            if (tab.tooltip != null) {
                item.setTooltip(tab.tooltip);
            }

            // Each item gets its own listener bound to its entry, which the listener compares with
            // selectedTab.
            item.addChangeListener(new TabSelectListener(this, tab));
            if (tab == this.selectedTab) {
                this.tabGroup.select(item);
            }
        }

        if (this.tabGroup.items.size() > 1) {
            GridBagProps tabProps;
            (tabProps = this.addWithResult(this.tabGroup)).newRow = true;
            tabProps.insetTop = this.spacing;
            tabProps.insetLeft = this.spacing;
        }

        this.contentPanel = new Container2();
        this.contentPanel.setLayout(new FirstChildLayout());
        GridBagProps contentProps;
        (contentProps = this.addWithResult(this.contentPanel)).newRow = true;
        contentProps.fill = 3;
        contentProps.ipadX = 3;
        this.contentPanel.add(this.selectedTab.content);
    }

    @Override
    public final void layout(Canvas canvas) {
        // tabGroup stays null until the first build, so tabs added after that do not appear until
        // selectTab rebuilds.
        if (this.tabGroup == null) {
            this.buildTabs();
        }

        super.layout(canvas);
    }

    public final Widget selectTab(int index) {
        // The index must be in range; the widgets are rebuilt even when the same tab is chosen
        // again.
        this.selectedTab = this.tabs.get(index);
        this.buildTabs();
        return this.selectedTab.content;
    }

    public final int getSelectedIndex() {
        // Returns -1 while nothing is selected, since selectedTab is then null.
        return this.tabs.indexOf(this.selectedTab);
    }

    public final int getTabCount() {
        return this.tabs.size();
    }
}
