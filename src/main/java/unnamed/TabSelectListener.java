/*
 * On an action, makes its entry the owner's selected tab, swaps the content panel's child for that
 * entry's content, invalidates the panel and fires a change event from the owner. Reselecting the
 * current tab does nothing.
 */
package unnamed;

final class TabSelectListener implements ActionListener2 {
    private TabEntry tab;
    private TabContainer owner;

    TabSelectListener(TabContainer owner, TabEntry tab) {
        this.owner = owner;
        this.tab = tab;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        if (this.owner.selectedTab == this.tab) {
            return;
        }
        this.owner.selectedTab = this.tab;
        this.owner.contentPanel.children.clear();
        this.owner.contentPanel.add(this.tab.content);
        this.owner.contentPanel.invalidate();
        ActionEvent2 change = new ActionEvent2(this.owner);
        this.owner.fireChange(change);
    }
}
