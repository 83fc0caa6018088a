/*
 * Draws its children with the canvas clip narrowed to its own bounds, then puts back the previous
 * clip.
 */
package unnamed;

public final class ClipWidget extends Container2 {
	@Override
	public final void draw(Canvas canvas) {
		final Bounds saveClip = canvas.getClip();

		canvas.setClip(bounds);
		super.draw(canvas);
		canvas.setClip(saveClip);
	}
}
