/*
 * Drives Scene.animateToView frame by frame. Each frame eases the view-space center stored in
 * startOrigin by (deltaX, deltaY) and the scale from startScale by scaleDelta, then applies both
 * through the scene.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

final class ZoomAnimation implements AnimationListener {
    private Point startOrigin;        // 开始原点
    private int deltaX;               // 目标X偏移量
    private int deltaY;               // 目标Y偏移量
    private float startScale;         // 开始缩放比例
    private float scaleDelta;         // 目标缩放增量
    private Scene scene;              // 关联的场景对象
    
    ZoomAnimation(final Scene scene, final Point startOrigin, final int deltaX, final int deltaY, final float startScale, final float scaleDelta) {
        this.scene = scene;
        this.startOrigin = startOrigin;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.startScale = startScale;
        this.scaleDelta = scaleDelta;
    }
    
    public final void onFrame(final int frame, final float progress, final boolean finished) {
        // quadratic ease-out
        final float remaining = 1.0f - progress;
        final float eased = 1.0f - remaining * remaining;
        final int x = this.startOrigin.x + (int)(this.deltaX * eased);
        final int y = this.startOrigin.y + (int)(this.deltaY * eased);
        // At progress 0.5 eased is 0.75, so a start scale of 0.3 with delta 0.1 gives 0.375.
        final float scale = this.startScale + this.scaleDelta * eased;
        // Cleared every frame because setScale does not clear cached glyph data itself.
        this.scene.glyphCache.clear();
        this.scene.setScale(scale);
        this.scene.updateZoomFactor();
        // Scale and zoomFactor are set before scrollTo, because scrollTo converts the center with
        // the current scale.
        this.scene.scrollTo(new Point(x, y));
        this.scene.invalidate();
        if (finished) {
            this.scene.notifyCapture(false);
        }
    }
}
