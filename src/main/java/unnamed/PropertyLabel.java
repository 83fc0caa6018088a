/*
 * A button whose badge shows an integer read from a tree node property on every draw. The badge
 * colour switches to the inactive colour at zero and to the active colour otherwise.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

public final class PropertyLabel extends Button2 {

	private Node node;
	private String propertyName;
	private GLColor activeColor, inactiveColor;
	

	public PropertyLabel(String caption, Node node, String propertyName, GLColor activeColor, GLColor inactiveColor) {
		
		super(caption);
		
		this.node = node;
		this.propertyName = propertyName;
		
		this.activeColor = activeColor;
		this.inactiveColor = inactiveColor;
		
		this.iconArtwork = "artwork/white_label_9.png";
		this.iconTextColor = GLColor.WHITE;
		this.iconText = "0";
	}
	
	
	
	@Override
	public final void draw(Canvas canvas) {
		
		// The property must hold an Integer; a null value fails on unboxing.
		int connectedCount = (Integer)node.getProperty(propertyName);
		
		// update model
		if (!this.iconText.equals(String.valueOf(connectedCount))) {
			
			this.iconText = String.valueOf(connectedCount);
			
			// The parent is invalidated only when the text changes, so a change in digit count can
			// be measured again.
			if (getParent() != null) {
				
				getParent().invalidate();
			}
		}
		
		
		if (connectedCount == 0) {
			
			this.iconColor = inactiveColor;
		}
		else {

			this.iconColor = activeColor;
		}
		
		super.draw(canvas);
	}
}
