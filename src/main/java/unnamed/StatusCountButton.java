package unnamed;

import com.alvavia.lib.tree.Node;

/**
 * Toolbar button that shows a live count read from a node property next to its caption; the count
 * takes countColor while above zero, zeroColor otherwise.
 */
public final class StatusCountButton extends Button2 {
	private final Node source;
	private final String property;
	private final GLColor countColor;
	private final GLColor zeroColor;
	private String shown;

	public StatusCountButton(String caption, Node source, String property, GLColor countColor, GLColor zeroColor) {
		super(caption);
		this.source = source;
		this.property = property;
		this.countColor = countColor;
		this.zeroColor = zeroColor;
	}

	@Override
	public void draw(Canvas canvas) {
		Object value = source.getProperty(property);
		String count = String.valueOf(value);
		if (!count.equals(shown)) {
			shown = count;
			iconArtwork = "artwork/white_label_9.png";
			iconTextColor = value instanceof Integer && (Integer) value > 0 ? countColor : zeroColor;
			setIconText(count);
			invalidate();
		}
		super.draw(canvas);
	}
}
