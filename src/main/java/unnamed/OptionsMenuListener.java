/*
 * Opens the live view options menu when the toolbar's options button fires its action.
 */
package unnamed;

final class OptionsMenuListener implements ActionListener2 {
    private LiveView liveView;

    OptionsMenuListener(LiveView view) {
        this.liveView = view;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        this.liveView.buildOptionsMenu();
    }
}
