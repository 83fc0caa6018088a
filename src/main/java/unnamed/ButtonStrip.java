/*
 * Lays out a row of buttons and gives each one a background image set that matches its place in
 * the row. addButton adds a button and returns the strip so calls can be chained. updateButtons
 * then sets each button's height and images again from its index and the strip's style. That
 * refresh runs on every add, measure and layout, so setSelected and setStyle, which only store a
 * value, take effect at the next measure or layout.
 */
package unnamed;

public final class ButtonStrip extends Container2 {
	private int selected = 0;
	private int index = 0;

	/**
	 * These are image-name parts: a lone button is single; otherwise the first is left, the last
	 * is right and the rest are middle.
	 */
	private static String SINGLE = "single";
	private static String LEFT = "left";
	private static String RIGHT = "right";
	private static String MIDDLE = "middle";

	private int style = 0;

	public ButtonStrip() {
		Border2 border = new Border2();
		border.orientation = 0;

		setLayout(border);
	}

	public final ButtonStrip addButton(String label, String imageKey,
			ActionListener2 listener) {
		Button2 button;
		if (listener != null)
			button = new Button2(null, listener);
		else
			button = new Button2(null);
		button.setIconText(imageKey);
		button.setLabel(label);
		// The selected field is what sets each button's height, and updateButtons applies it again
		// later.
		button.setHeight(this.selected);
		button.setVerticalOffset(0);

		add(button);

		updateButtons();

		return this;
	}

	@Override
	public final Size measure(Size availableBounds, Canvas g) {
		updateButtons();

		return super.measure(availableBounds, g);
	}

	@Override
	public final void layout(Canvas g) {
		updateButtons();
		super.layout(g);
	}

	private void updateButtons() {
		// Three buttons come out left, middle, right; style 1 picks the up/over/down images and
		// any other style picks the normal/hi/pressed images.
		for (int i = 0; i != children.size(); i++) {
			Button2 button = (Button2) children.get(i);
			button.setHeight(this.selected);
			button.setVerticalOffset(0);

			String position;
			if (i == 0) {
				if (children.size() == 1)
					position = SINGLE;
				else
					position = LEFT;
			} else if (i == children.size() - 1)
				position = RIGHT;
			else {
				position = MIDDLE;
			}

			int style = this.style;
			Button2 button1 = button;
			String position1 = position;
			switch (style) {
			case 1:
				button1.setStyle(0);
				button1
						.setNormalImage("artwork/ubntnew_btnstrip_" + position1
								+ "_up.png");
				button1.setHoverImage("artwork/ubntnew_btnstrip_" + position1
						+ "_over.png");
				button1.setPressedImage("artwork/ubntnew_btnstrip_"
						+ position1 + "_down.png");
				break;
			default:
				button1
						.setNormalImage("artwork/ubnt_btnstrip_" + position1
								+ "_normal.png");
				button1.setHoverImage("artwork/ubnt_btnstrip_" + position1
						+ "_hi.png");
				button1.setPressedImage("artwork/ubnt_btnstrip_" + position1
						+ "_pressed.png");
				break;
			}

		}

	}

	public final void setSelected(int selected) {
		this.selected = selected;
	}

	public final void setStyle(int style) {
		this.style = style;
	}

	public final int getStyle() {
		return this.style;
	}
}
