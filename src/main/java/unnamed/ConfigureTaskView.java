/*
 * Configuration editor for non-template configure tasks; it paints a 50-pixel header band with a
 * separator line under it before the editor's own drawing.
 */
package unnamed;

final class ConfigureTaskView extends ConfigEditor {

    ConfigureTaskView(ConfigureTaskHandler handler, AbstractServerModel model, ConfigurationModel configModel, boolean editable) {
        super(model, configModel, editable);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.setColor(GLColor.fromRgb(15395562));
        // The band and the separator use fixed colours. The colour is set to white before
        // delegating, so super.draw starts from white.
        canvas.fillRect(this.bounds.left, this.bounds.top, this.bounds.width, 50);
        canvas.setColor(GLColor.fromRgb(11711154));
        canvas.drawLine(this.bounds.left, this.bounds.top + 50, this.bounds.getRight(), this.bounds.top + 50);
        canvas.setColor(GLColor.WHITE);
        super.draw(canvas);
    }
}
