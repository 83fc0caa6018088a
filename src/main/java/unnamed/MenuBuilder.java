/*
 * Builds a container laid out by TableLayout. Each add call tags its widget with an ItemKind type,
 * which decides the widget's place in the table: left cell, right cell, header or row header. Left
 * and right widgets are added in order so TableLayout can pair them. The style insets returned by
 * getTexture shrink the area TableLayout fills.
 */
package unnamed;

public class MenuBuilder extends Container2
{
	private Insets2 style;
	public static final GLColor LABEL_COLOR = new GLColor(0.4F, 0.4F, 0.4F);

	public MenuBuilder()
	{
		super();
		setLayout(new TableLayout());
	}

	public final void addHeader(String vText) {
		addWithValue(new HeaderText(vText), new ItemKind(3));
	}

	public final void addEntry(HeaderText v, Object value) {
		ItemKind del;
		(del = new ItemKind(3)) .item = value;
		addWithValue(v, del);
	}

	/**
	 * Adds a grey label as the left cell and the given widget as the right cell; both kinds carry
	 * the same value.
	 */
	public final void addLabeledPair(String lhs, Widget rhs, Object value) {
		final TextBlock lab = new TextBlock(lhs).setColor( LABEL_COLOR );

		ItemKind left;
		(left = new ItemKind(1)) .item = value;
		addWithValue(lab, left);

		ItemKind right;
		(right = new ItemKind(2)) .item = value;
		addWithValue(rhs, right);
	}

	public final PaddedImage addSubmenu(String text)
	{
		final PaddedImage m = new PaddedImage(text);
		addWithValue(m, new ItemKind(4));
		return m;
	}

	/**
	 * Adds two blank 1-pixel-high frames that widen the left and right columns to at least the
	 * given widths; returns the right one.
	 */
	public final Widget addPairRow(int leftWidth, int rightWidth)
	{
		final Frame2 lhs = new Frame2( GLColor.OFF_WHITE, false, new Size(leftWidth, 1));
		final Frame2 rhs = new Frame2( GLColor.OFF_WHITE, false, new Size(rightWidth, 1));
		addWithValue(lhs, new ItemKind(1));
		addWithValue(rhs, new ItemKind(2));
		return rhs;
	}

	@Override 
	public final Insets2 getTexture() {
		return style;
	}

	public final void setStyle(final Insets2 whiteInsets) {
		style = whiteInsets;
	}
}
