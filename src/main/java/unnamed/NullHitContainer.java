/*
 * Coloured panel that reports no widget at any point, since findTargetAt always returns null.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

final class NullHitContainer extends ColoredPanel {
	NullHitContainer(FirmwareUpdateEditor owner, GLColor color) {
		super(color);
	}

	@Override
	public final Widget findTargetAt(Point p)
    {
        return null;
    }
}
