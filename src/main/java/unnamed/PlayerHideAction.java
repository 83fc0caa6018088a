/*
 * Forwards any action to the live view's switchMapType with both flags false, the reverse of
 * PlayerShowAction.
 */
package unnamed;

final class PlayerHideAction implements ActionListener2 {
    private LiveView panel;

    PlayerHideAction(final LiveView panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(final ActionEvent2 actionEvent2) {
        this.panel.switchMapType(false, false);
    }
}
