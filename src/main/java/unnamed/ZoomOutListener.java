/*
 * Lowers the slider value by zoomStep, floored at 0.0, then notifies the zoom listeners. Example:
 * 0.005 minus 0.01 becomes 0.0.
 */
package unnamed;

final class ZoomOutListener
        implements ActionListener2 {
    private ZoomControl owner;

    ZoomOutListener(ZoomControl zoomControl) {
        this.owner = zoomControl;
    }

    public final void onAction(ActionEvent2 event) {
        float currentValue = this.owner.slider.getValue();
        this.owner.slider.setValue(currentValue - this.owner.zoomStep < 0.0F ? 0.0F : currentValue - this.owner.zoomStep);
        this.owner.notifyZoomChanged();
    }
}
