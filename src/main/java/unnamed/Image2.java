package unnamed;

/**
 * Size and nine-patch geometry of one artwork image. Nine-patch images (named "..._9.png") keep
 * their corners and stretch the middle row and column, so the insets are what lies around the
 * middle pixel; the padding is where content goes.
 */
public final class Image2 {
	public final String path;
	public final Size size;
	public final Insets2 insets;
	public final Insets2 padding;
	/** True for the blank placeholder that stands in for a missing image. */
	public final boolean blank;

	Image2(String path, Size size, boolean blank) {
		this.path = path;
		this.size = size;
		this.blank = blank;
		if (path.contains("_9.")) {
			int h = (size.width - 1) / 2, v = (size.height - 1) / 2;
			insets = new Insets2(v, h, v, h);
		} else {
			insets = new Insets2(0);
		}
		padding = insets;
	}

	/** Size of the image around content of the given size. */
	public final Size sizeFor(Size content) {
		return content.withPadding(padding);
	}

	/** Bounds of the image drawn around the given content bounds. */
	public final Bounds getOuterBounds(Bounds content) {
		return new Bounds(content.left - padding.left, content.top - padding.top, content.width + padding.horizontal(), content.height + padding.vertical());
	}

	/** Content area of the image drawn in the given bounds. */
	public final Bounds getInnerBounds(Bounds outer) {
		return outer.inset(padding);
	}
}
