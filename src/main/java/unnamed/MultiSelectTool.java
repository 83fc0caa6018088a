/*
 * Map tool that selects glyphs by clicking and by rubber-band dragging. A Ctrl or Shift click
 * toggles the hovered item, while a plain press clears the selection. During a drag the selection
 * is made to match exactly the items inside the rectangle. On release, an empty selection falls
 * back to the glyph under the pointer.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.HashSet;
import java.util.Set;

public final class MultiSelectTool extends AbstractMapDragTool {

	@Override
	public final void onPress(MouseClickEvent event) {
		if(event.ctrlDown || event.shiftDown) {
			if(this.hoveredItem != null) {
				Object key = this.hoveredItem.getKey();
				if(this.layer.contains(key)) this.layer.deselect(key);
				else this.layer.setSelected(key, true);
			}

			this.updateSelectionBounds();
		} else this.layer.clear();

		this.map.requestRedraw();
	}

	@Override
	public final void onDrag(MouseClickEvent event, Point start, Point end) {
		this.selection = this.map.toViewBounds(new Bounds(this.downPoint, event.position()));
		this.map.setGridBounds(this.selection);
		// Selects items newly inside the rectangle and deselects those now outside it, touching
		// only the difference.
		Set set = this.findSelectedItems();
		// Copied so that deselecting inside the loop does not change the set being iterated.
		Set selection = new HashSet(this.layer.getSelected());

		for(Object item : set) {
			if(!selection.contains(item)) this.layer.setSelected(item, true);
		}

		for(Object item : selection) {
			if(!set.contains(item)) this.layer.deselect(item);
		}

		this.map.requestRedraw();
	}

	@Override
	public final void onRelease(MouseClickEvent event) {
		if(this.layer.getSelected().size() == 0) {
			Glyph glyph;
			if((glyph = this.map.findGlyphAt(event.position())) != null) this.layer.setSelected(glyph.getKey(), true);
		}

		if(this.changeListener != null) this.changeListener.onCleared();
		this.updateSelectionBounds();
		this.map.requestRedraw();
	}
}
