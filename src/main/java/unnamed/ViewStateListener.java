/*
 * Reacts to tab changes: when a key prefix is set, it stores the selected tab index, resets the
 * stored scroll offset to (0, 0) and schedules an update. When the last tab is selected while the
 * editor is dirty, it clears dirty and calls the completion callback's build.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

final class ViewStateListener implements ActionListener2 {
    private ConfigEditor owner;

    ViewStateListener(ConfigEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        if (this.owner.cacheKeyPrefix != null) {
            MainController.getInstance().setUserProperty(this.owner.cacheKeyPrefix + "actt", Integer.valueOf(this.owner.getSelectedIndex()));
            MainController.getInstance().setUserProperty(this.owner.cacheKeyPrefix + "scl", new Point(0, 0));
            MainController.getInstance().scheduleUpdate();
        }

        if (this.owner.completionCallback != null) {
            if (this.owner.getSelectedIndex() == this.owner.getTabCount() - 1 && this.owner.dirty) {
                this.owner.dirty = false;
                this.owner.completionCallback.build();
            }

        }
    }
}
