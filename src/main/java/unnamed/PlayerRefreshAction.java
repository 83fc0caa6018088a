/*
 * Forwards any action to the live view's toggleMultiSelect and ignores the event itself.
 */
package unnamed;

final class PlayerRefreshAction implements ActionListener2 {
    private LiveView panel;

    PlayerRefreshAction(final LiveView panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(final ActionEvent2 actionEvent2) {
        this.panel.toggleMultiSelect();
    }
}
