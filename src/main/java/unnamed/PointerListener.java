/*
 * Receives list pointer events: attaching to a TreeList, selection, presses at a point, toggles,
 * column touches, reset and dispose.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

public interface PointerListener {
	void onAttach(TreeList parent, Object objectAt);

	void onSelect(Object objectAt);

	void onPress(Object objectAt, Point point);

	void onToggle(Object objectAt, boolean value);

	void onTouch(TableColumn one);

	void onReset();

	void onDispose();
}
