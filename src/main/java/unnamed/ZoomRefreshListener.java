/*
 * Relays slider change events as zoom notifications to the owning ZoomControl's listeners.
 */
package unnamed;

final class ZoomRefreshListener
        implements ActionListener2 {
    private ZoomControl owner;

    ZoomRefreshListener(ZoomControl zoomControl) {
        this.owner = zoomControl;
    }

    public final void onAction(ActionEvent2 event) {
        this.owner.notifyZoomChanged();
    }
}
