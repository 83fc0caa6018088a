/*
 * Holds one color and its integer position, used as a stop in LinkPainter's signal color ramp.
 */
package unnamed;

final class ColorStop {
    public ColorStop() {
        super();
    }

    public ColorStop(final GLColor color, final int position) {
        super();
        this.color = color;
        this.position = position;
    }

    public GLColor color;
    public int     position;
}
