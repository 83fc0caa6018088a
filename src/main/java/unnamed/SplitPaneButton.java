package unnamed;

/**
 * Icon button placed in a split pane's divider; iconPath may be changed at any time and is picked
 * up on the next draw.
 */
public final class SplitPaneButton extends Button2 {
	public String iconPath;

	public SplitPaneButton(String iconPath, ActionListener2 listener) {
		this.iconPath = iconPath;
		withChangeListener(listener);
	}

	@Override
	public void draw(Canvas canvas) {
		setNormalImage(iconPath);
		super.draw(canvas);
	}
}
