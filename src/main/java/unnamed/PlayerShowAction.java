/*
 * Forwards any action to the live view's switchMapType with both flags true, the reverse of
 * PlayerHideAction.
 */
package unnamed;

final class PlayerShowAction implements ActionListener2 {
    private LiveView panel;

    PlayerShowAction(final LiveView panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(final ActionEvent2 actionEvent2) {
        this.panel.switchMapType(true, true);
    }
}
