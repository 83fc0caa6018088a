/*
 * Forwards any action to the live view's relocateSelected and ignores the event passed in.
 */
package unnamed;

final class PlayerStopAction implements ActionListener2 {
    private LiveView panel;

    PlayerStopAction(final LiveView panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(final ActionEvent2 actionEvent2) {
        this.panel.relocateSelected();
    }
}
