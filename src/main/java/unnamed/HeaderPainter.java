/*
 * Tab container that paints a light gray band 50 pixels tall across its top with a darker line
 * beneath it, then lets the superclass draw over it in white.
 */
package unnamed;

final class HeaderPainter extends TabContainer {
	HeaderPainter(DiscoverPanel page) {
	}
	
	@Override
	public final void draw(final Canvas canvas) {
		canvas.setColor(GLColor.fromRgb(0xeaeaea));
		canvas.fillRect(bounds.left, bounds.top, bounds.width, 50);
		canvas.setColor(GLColor.fromRgb(0xb2b2b2));
		canvas.drawLine(bounds.left, bounds.top+50, bounds.getRight(), bounds.top+50);
		canvas.setColor(GLColor.WHITE); 
		super.draw(canvas);
	}
}
