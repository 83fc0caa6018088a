package unnamed;

import com.alvavia.lib.glwidgets.Point;

/**
 * A text field laid over a combo box; picking an item shows its label
 * in the text field.
 */
public final class TabbedPanel extends Container2 {
	
	/**
	 * Text field showing the label of the selected item.
	 */
	public TextField tabBar;
	
	/**
	 * Selection combo box.
	 */
	public ComboBox content;

	/**
	 * Reference to selected value.
	 */
	public Object selected;
	
	/**
	 * Panel width.
	 */
	private static int panelWidth = 240;

	/**
	 * Preferred size of the panel.
	 */
	public Size size = new Size(panelWidth, 26);

	/**
	 * Create an empty set of panels.
	 */
	public TabbedPanel() {
		initLayout();
	}
	
	/**
	 * Create a tabbed panel that will callback when the user
	 * changes selection.
	 * @param listener Change listener
	 */
	public TabbedPanel(ActionListener2 listener) {
		initLayout();
		addChangeListener(listener);
	}
	
	/**
	 * Initializes group layout.
	 */
	private void initLayout() {
		// The box goes first so the combo box gets the next cell and its fill settings.
		addBox(0, 0);
		
		// Combo box with given elements
		content = new ComboBox();
		content.addChangeListener(new TabbedPanelSelectListener(this));
		GridBagProps cell = addWithResult(content);
		cell.fill = 1;
		cell.ipadX = 1;
		
		
		// The text field is not a layout child; it is placed over the combo box in layout and
		// receives hits first in findTargetAt.
		tabBar = new TabbedPanelInputHandler(this);
		tabBar.setParent(this);
	}

	

	@Override
	public final Size measure(Size available, Canvas canvas) {
		// Always returns the fixed size, so the available space is ignored.
		return new Size(size.width, size.height);
	}
	
	@Override
	public final void layout(Canvas canvas) {
		if (size == null) {
			measure(null, canvas);
		}
		
		super.layout(canvas);

		// Leaves 29 pixels on the right so the combo box arrow stays visible and clickable.
		tabBar.setBounds(
				content.getBounds().left,
				content.getBounds().top,
				content.getBounds().width-24-5,
				content.getBounds().height-2);
		tabBar.layout(canvas);
	}

	@Override
	public final void draw(Canvas canvas) {
		if (!visible) return;
		if (needsRedraw) layout(canvas);
		
		super.draw(canvas);
		tabBar.draw(canvas);
	}

	@Override
	public final Widget findTargetAt(Point position) {
		if (tabBar.getBounds() != null && tabBar.getBounds().contains(position)) {
			return tabBar;
		}
		return super.findTargetAt(position);
	}

	@Override
	public final void addTouchListener(Button2 listener) {
		tabBar.addTouchListener(listener);
	}
	
	@Override
	public final void select() {
		tabBar.select();
	}
}
