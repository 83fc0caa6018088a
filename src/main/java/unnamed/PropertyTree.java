package unnamed;

import java.util.List;

/**
 * Two-column property table; each ItemPair is one row, which can be hovered and selected with the
 * mouse. Selecting a row fires the change listeners.
 */
public final class PropertyTree extends MenuBuilder implements MouseHandler {
	private static final GLColor SELECTED_COLOR = GLColor.fromRgb(0xD6E4F2);
	private static final GLColor HOVER_COLOR = GLColor.fromRgb(0xEEF3F9);

	private List<ItemPair> entries;
	private ItemPair selectedPair;
	private ItemPair hoverPair;

	public PropertyTree(List<ItemPair> entries) {
		this.entries = entries;
		((TableLayout) getLayout()).setItemPairs(entries);
		addEventHandler(this);
	}

	public final List<ItemPair> getEntries() {
		return entries;
	}

	public final ItemPair getSelectedPair() {
		return selectedPair;
	}

	public final void setSelectedPair(ItemPair pair) {
		selectedPair = pair;
		requestRedraw();
	}

	public final void setHoverPair(ItemPair pair) {
		hoverPair = pair;
		requestRedraw();
	}

	private ItemPair pairAt(MouseClickEvent event) {
		for (ItemPair pair : entries) {
			if (pair.tag != null && pair.bounds != null && pair.bounds.contains(event.x, event.y)) {
				return pair;
			}
		}
		return null;
	}

	@Override
	public final void draw(Canvas canvas) {
		for (ItemPair pair : entries) {
			GLColor color = pair == selectedPair ? SELECTED_COLOR : pair == hoverPair ? HOVER_COLOR : pair.color;
			if (color != null && pair.bounds != null) {
				canvas.setColor(color);
				canvas.fillRect(pair.bounds);
			}
		}
		super.draw(canvas);
	}

	@Override
	public final boolean mousePressed(MouseClickEvent event) {
		ItemPair pair = pairAt(event);
		if (pair != null && pair != selectedPair) {
			setSelectedPair(pair);
			fireChange(new ActionEvent2(this));
		}
		return false;
	}

	@Override
	public final boolean mouseMoved(MouseClickEvent event) {
		ItemPair pair = pairAt(event);
		if (pair != hoverPair) {
			setHoverPair(pair);
		}
		return false;
	}

	@Override
	public final boolean mouseReleased(MouseClickEvent event) {
		return false;
	}

	@Override
	public final boolean mouseDragged(MouseClickEvent event) {
		return false;
	}

	@Override
	public final boolean mouseClicked(MouseClickEvent event) {
		return false;
	}

	@Override
	public final boolean mouseWheel(MouseWheelEvent2 event) {
		return false;
	}
}
