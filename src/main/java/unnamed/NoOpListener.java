/*
 * Implements every PointerListener callback with an empty body, so a subclass can override just
 * the events it handles.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

public class NoOpListener implements PointerListener {

	@Override
	public void onAttach(TreeList parent, Object objectAt) {
	}

	@Override
	public void onTouch(TableColumn one) {
	}

	@Override
	public void onSelect(Object objectAt) {

	}

	@Override
	public void onPress(Object objectAt, Point point) {

	}

	@Override
	public void onToggle(Object objectAt, boolean value) {

	}

	@Override
	public void onReset() {

	}

	@Override
	public void onDispose() {

	}

}
