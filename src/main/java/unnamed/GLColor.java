/*
 * Holds a mutable RGBA colour with float channels, opaque white by default. The named static
 * colours are built in the static initializer, except RED, which is set where it is declared. The
 * factories unpack packed RGB ints, scale channels or interpolate between two colours. scale and
 * lerp build their results with the three-channel constructor, so those results are always opaque,
 * whatever the alpha of their inputs.
 */
package unnamed;

public final class GLColor {
    public static GLColor RED = new GLColor(1.0F, 0.0F, 0.0F);
    public static GLColor GREEN;
    public static GLColor BLUE;
    private static GLColor CYAN;
    public static GLColor YELLOW;
    public static GLColor DARK_YELLOW;
    public static GLColor WHITE;
    public static GLColor BLACK;
    private static GLColor MAGENTA;
    public static GLColor DARK_GRAY;
    private static GLColor LIGHT_BLUE;
    public static GLColor GRAY;
    public static GLColor LIGHT_GRAY;
    private static GLColor DARK_GREEN;
    public static GLColor DARK_RED;
    public static GLColor DARKER_GRAY;
    public static GLColor OFF_WHITE;
    /**
     * No constructor or factory clamps channels; for example, scale of 0.6 by 2 stores 1.2 as
     * given.
     */
    public float red = 1.0F;
    public float green = 1.0F;
    public float blue = 1.0F;
    public float alpha = 1.0F;

    public GLColor() {
    }

    public GLColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = 1.0F;
    }

    /**
     * Copies the red, green and blue channels of color and replaces only the alpha.
     */
    public GLColor(GLColor color, float alpha) {
        this.red = color.red;
        this.green = color.green;
        this.blue = color.blue;
        this.alpha = alpha;
    }

    public GLColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public static GLColor fromRgb(int rgb) {
        // Each byte is divided by 255; for example, 0x336699 gives 51/255 = 0.2, 102/255 = 0.4 and
        // 153/255 = 0.6, and any bits above the low 24 are ignored.
        return new GLColor((float) (rgb >>> 16 & 255) / 255.0F, (float) (rgb >>> 8 & 255) / 255.0F, (float) (rgb & 255) / 255.0F);
    }

    public static GLColor fromRgbFaint(int rgb, float amount) {
        return new GLColor((float) (rgb >>> 16 & 255) / 255.0F, (float) (rgb >>> 8 & 255) / 255.0F, (float) (rgb & 255) / 255.0F, 0.2F);
    }

    public static GLColor scale(GLColor color, float factor) {
        // Alpha is not carried over, so the result is opaque.
        return new GLColor(color.red * factor, color.green * factor, color.blue * factor);
    }

    public static GLColor lerp(GLColor from, GLColor to, float fraction) {
        // A fraction of 0 returns from's channels and 1 returns to's; 0.5 between BLACK and WHITE
        // gives 0.5 gray, and a value outside 0..1 extrapolates.
        return new GLColor(from.red + (to.red - from.red) * fraction, from.green + (to.green - from.green) * fraction, from.blue + (to.blue - from.blue) * fraction);
    }

    @Override
    public final String toString() {
        return "GLColor [r=" + this.red + ", g=" + this.green + ", b=" + this.blue + ", a=" + this.alpha + "]";
    }

    static {
        new GLColor(1.0F, 0.3F, 0.3F);
        GREEN = new GLColor(0.0F, 1.0F, 0.0F);
        BLUE = new GLColor(0.0F, 0.0F, 1.0F);
        CYAN = new GLColor(0.0F, 1.0F, 1.0F);
        YELLOW = new GLColor(1.0F, 1.0F, 0.0F);
        DARK_YELLOW = new GLColor(0.8F, 0.8F, 0.0F);
        WHITE = new GLColor(1.0F, 1.0F, 1.0F);
        BLACK = new GLColor(0.0F, 0.0F, 0.0F);
        MAGENTA = new GLColor(1.0F, 0.0F, 1.0F);
        new GLColor(0.15F, 0.15F, 0.15F);
        DARK_GRAY = new GLColor(0.2F, 0.2F, 0.2F);
        LIGHT_BLUE = new GLColor(0.5F, 0.5F, 1.0F);
        GRAY = new GLColor(0.5F, 0.5F, 0.5F);
        LIGHT_GRAY = new GLColor(0.8F, 0.8F, 0.8F);
        DARK_GREEN = new GLColor(0.0F, 0.7F, 0.0F);
        new GLColor(0.0F, 0.0F, 0.7F);
        DARK_RED = new GLColor(0.7F, 0.0F, 0.0F);
        DARKER_GRAY = fromRgb(2763306);
        OFF_WHITE = fromRgb(16250871);
        GLColor[] palette = new GLColor[]{RED, GREEN, BLUE, CYAN, YELLOW, WHITE, BLACK, DARK_GRAY, LIGHT_BLUE, GRAY, LIGHT_GRAY, DARK_GREEN, MAGENTA};
    }
}
