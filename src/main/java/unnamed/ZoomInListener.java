/*
 * Raises the slider value by zoomStep, capped at 1.0, then notifies the zoom listeners. Example:
 * 0.995 plus 0.01 becomes 1.0.
 */
package unnamed;

final class ZoomInListener
        implements ActionListener2 {
    private ZoomControl owner;

    ZoomInListener(ZoomControl zoomControl) {
        this.owner = zoomControl;
    }

    public final void onAction(ActionEvent2 event) {
        float currentValue = this.owner.slider.getValue();
        this.owner.slider.setValue(currentValue + this.owner.zoomStep > 1.0F ? 1.0F : currentValue + this.owner.zoomStep);
        this.owner.notifyZoomChanged();
    }
}
