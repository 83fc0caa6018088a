package unnamed;

/**
 * Colors a chart field can be drawn in; a field stores the index.
 */
public final class ColorPalette {
	public static final String[] COLOR_NAMES = { "Red", "Green", "Blue", "Orange", "Purple", "Cyan", "Magenta", "Gray" };
	public static final Integer[] COLOR_INDEXES = { 0, 1, 2, 3, 4, 5, 6, 7 };
	public static final GLColor[] COLORS = { GLColor.fromRgb(0xE03030), GLColor.fromRgb(0x30A030), GLColor.fromRgb(0x3060E0), GLColor.fromRgb(0xF09020),
		GLColor.fromRgb(0x9040C0), GLColor.fromRgb(0x20B0C0), GLColor.fromRgb(0xD040A0), GLColor.fromRgb(0x808080) };
}
