/*
 * Paints a background image around its child widgets: beneath them when labelled, on top of them
 * otherwise. The image name is looked up in ArtworkRegistry both to draw it and to lazily fill the
 * texture insets that getTexture reports. setSize pins measure to a fixed size instead of the
 * inherited measurement.
 */
package unnamed;

public class BoxPanel extends Container2 {
	
	public String image = "artwork/black_box_9.png";

	private Insets2 imageTexture = null;

	private Size extraSize = new Size(); 

	public boolean labelled = false;
	
	private float alpha = 1;
	
	private Size sizeOverride = null;

	


	
	public BoxPanel() {
		
	}
	
	
	public BoxPanel(String image) {
		
		this.image = image;
	}
	
	
	
	public BoxPanel(String img, String caption) {
		
		// The caption constructor fixes the insets at 2,0,2,0, so getTexture keeps them instead of
		// asking the registry. It also marks the panel labelled, so the background is drawn under
		// the caption.
		image = img;

		setTexture(new Insets2(2, 0, 2, 0));
		
		add(new TextBlock(caption));
		labelled = true;
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		
		// background below the children
		if (labelled) {
		
			drawBackground(canvas);
		}

		// child widgets
		super.draw(canvas);


		// background over the children
		if (labelled == false) {

			drawBackground(canvas);
		}
	}
	
	
	private void drawBackground(Canvas canvas) {
		
		if (image == null) return;
		
		canvas.setColorRgba(1f, 1f, 1f, alpha);

		Image2 img = ArtworkRegistry.getInstance().find(image);

		// has to resize
		if (img == null) {

			// With no registry entry, the image is stretched over the bounds grown by extraSize.
			Bounds b = new Bounds(bounds.left, bounds.top, bounds.width + this.extraSize.width, bounds.height + this.extraSize.height);
			canvas.drawStretched(image, b);
		}
		else {

			canvas.drawImage(image, bounds);
		}
	}
	
	
	@Override
	public Insets2 getTexture() {
		
		if (visible == false) return null;
		
		// Registry insets are cached on the first successful lookup, and insets already set
		// through setTexture are kept.
		if (imageTexture == null && image != null) {
			
			Image2 img = ArtworkRegistry.getInstance().find(image);
			if (img != null) {
				
				this.imageTexture = img.insets;
			}
		}
		
		return imageTexture;
	}
	
	
	
	
	@Override
	public Size measure(Size hint, Canvas canvas) {

		if (sizeOverride != null) {
			
			return sizeOverride;
		}
		
		return super.measure(hint, canvas);
	}


	public final void setLabelled(boolean enabled) {
		
		labelled = enabled;
	}
	
	
	
	public final void setAlpha(float alpha) {
		
		this.alpha = alpha;
	}
	
	
	public final void setTexture(Insets2 texture) {
		
		imageTexture = texture;
	}

	public final void setSize(Size size) {
		
		sizeOverride = size;		
	}
	
	public final void setImage(String value) {
		
		this.image = value;
	}

	
}
