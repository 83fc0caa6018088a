package unnamed;

/**
 * Foreground and background color of a progress bar style.
 */
public final class ColorPair {
	public final GLColor foreground;
	public final GLColor background;

	public ColorPair(GLColor foreground, GLColor background) {
		this.foreground = foreground;
		this.background = background;
	}
}
