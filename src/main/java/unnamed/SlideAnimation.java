/*
 * Per-frame callback that moves and resizes a dialog from its start bounds by fixed deltas. On the
 * last frame it closes the dialog and asks the owning view to redraw.
 */
package unnamed;

final class SlideAnimation implements AnimationListener
{
    private Bounds startBounds;
    private int deltaLeft;
    private int deltaTop;
    private int deltaWidth;
    private int deltaHeight;
    private Dialog dialog;
    private TaskGroupView owner;

    SlideAnimation(TaskGroupView taskGroup, Bounds startBounds, int deltaLeft, int deltaTop, int deltaWidth, int deltaHeight, Dialog dialog)
    {
        this.owner = taskGroup;
        this.startBounds = startBounds;
        this.deltaLeft = deltaLeft;
        this.deltaTop = deltaTop;
        this.deltaWidth = deltaWidth;
        this.deltaHeight = deltaHeight;
        this.dialog = dialog;
    }

    @Override public final void onFrame(int frame, float progress, boolean finished)
    {
        Bounds bounds = new Bounds();
        float t = 1 - progress;
        // Cubic ease-out, 1 - (1 - p)^3. At p = 0.5, t = 0.5 and the eased value is 0.875, so most
        // of the move happens early; p = 1 lands exactly on start plus delta.
        progress = 1 - t * t * t;
        bounds.left = startBounds.left + (int)(deltaLeft * progress);
        bounds.top = startBounds.top + (int)(deltaTop * progress);
        bounds.width = startBounds.width + (int)(deltaWidth * progress);
        bounds.height = startBounds.height + (int)(deltaHeight * progress);

        dialog.applyBounds(bounds);
        dialog.invalidate();
        if (finished)
        {
            dialog.close();
            owner.requestRedraw();
        }
    }
}
