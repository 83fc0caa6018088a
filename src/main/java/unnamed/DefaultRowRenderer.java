/*
 * DeviceStatusRenderer for the given model whose drawLabel draws nothing and whose icon width is
 * reported as -4.
 */
package unnamed;

final class DefaultRowRenderer extends DeviceStatusRenderer {

    DefaultRowRenderer(MainController2 owner, AbstractServerModel model) {
        super(model);
    }

    @Override
    public final void drawLabel(final Canvas ctx, final int x, final int y, final int width, final String s) {}

    @Override
    public final int getIconWidth() {
        return -4;
    }
}
