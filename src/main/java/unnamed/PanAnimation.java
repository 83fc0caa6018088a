/*
 * Pans a scene's origin from (startX, startY) by (deltaX, deltaY) with quadratic ease-out, one
 * step per animation frame, as started by Scene.centerOnGlyph.
 */
package unnamed;

final class PanAnimation implements AnimationListener {
    private int startX;  // 起始X坐标
    private int deltaX;   // X方向偏移量
    private int startY;  // 起始Y坐标
    private int deltaY;   // Y方向偏移量
    private Scene scene;
    
    PanAnimation(final Scene scene, final int startX, final int deltaX, final int startY, final int deltaY) {
        this.scene = scene;
        this.startX = startX;
        this.deltaX = deltaX;
        this.startY = startY;
        this.deltaY = deltaY;
    }
    
    public final void onFrame(final int frame, final float progress, final boolean finished) {
        // quadratic ease-out
        final float remaining = 1.0f - progress;
        final float eased = 1.0f - remaining * remaining;
        // Subtracting the offset matches the non-animated branch of centerOnGlyph. At progress 0.5
        // eased is 0.75, so 75% of the offset is applied.
        this.scene.origin.x = this.startX - (int)(this.deltaX * eased);
        this.scene.origin.y = this.startY - (int)(this.deltaY * eased);
        this.scene.invalidate();
        if (finished) {
            // Pairs with the notifyCapture(true) made before the animation starts.
            this.scene.notifyCapture(false);
        }
    }
}
