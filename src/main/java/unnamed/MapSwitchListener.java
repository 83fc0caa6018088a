/*
 * Switches the live view to the satellite map when the toolbar's Satellite tab fires.
 */
package unnamed;

final class MapSwitchListener implements ActionListener2 {
    private LiveView liveView;

    MapSwitchListener(LiveView view) {
        this.liveView = view;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        this.liveView.switchMapType(true, false);
    }
}
