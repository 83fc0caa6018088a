/*
 * A small button that always measures as one Size object shared by every instance. It draws the
 * down image while pressed, the over image while hovered, and the up image otherwise.
 */
package unnamed;

public final class ContextMenuButton extends Button2 {
	
	private static Size size2 = new Size(27, 20);
	
	private String upImage = "artwork/ubntnew_context_menu_button_up.png";
	private String overImage = "artwork/ubntnew_context_menu_button_over.png";
	private String downImage = "artwork/ubntnew_context_menu_button_down.png";

	
	
	public ContextMenuButton() {
		
	}
	
	
	public ContextMenuButton(ActionListener2 listener) {
		
		if (listener != null) {
			
			addChangeListener(listener);
		}
	}
	
	
	@Override
	public final Size measure(Size hint, Canvas canvas) {
		
		return size2;
	}
	
	
	@Override
	public final void draw(Canvas canvas) {
		
		if (!isVisible()) return;
		
		canvas.setColor(GLColor.WHITE);
		
		String image = upImage;
		if (pressed) {
			
			image = downImage;
		}
		else if (hovered) {
			
			image = overImage;
		}
		
		// The image is drawn at the shared size, whatever width and height the bounds have.
		canvas.drawImage(image, bounds.left, bounds.top, size2.width, size2.height);
	}
}
