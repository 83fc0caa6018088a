/*
 * Paints a progress bar onto a Canvas in layers: a background image over the whole bounds,
 * diagonal stripes that scroll with time, a pulsing mirrored gradient, repeated bar images across
 * the progress fraction, and optional text. setBarRect must be called before paint, because it
 * sets the outer bounds and derives barRect, the inner area used by the stripe, pulse and
 * bar-image layers. Every layer except the text is skipped when the bounds are narrower than 15
 * pixels.
 */
package unnamed;

public final class ProgressPainter {

	  private Bounds bounds;
	  
	  public GLColor stripeColorA = GLColor.WHITE;
	  public GLColor stripeColorB = GLColor.DARK_YELLOW;
	  
	  /**
	   * The time argument is divided by this to get the stripe shift, so a larger value scrolls
	   * the stripes more slowly.
	   */
	  public int stripeDivisor = 20;
	  private int stripeWidth = 15;
	  
	  public String barImagePath = "artwork/single_bar_medium.png";  
	  public String backgroundImagePath = (Widget.debugEnabled) ? "artwork/ubntnew_light_grey_rounded_box_9.png" : "artwork/white_rounded_box_9.png";
	  
	  public Bounds barRect;
	  
	  private int labelSpacing = 2;
	  /**
	   * Length of one full pulse cycle in paint's time units: opacity rises over the first half
	   * and falls over the second.
	   */
	  public int pulsePeriod = 1000;
	  
	  public GLColor pulseColorStart = GLColor.fromRgb(15381424);
	  public GLColor pulseColorEnd = GLColor.fromRgb(15381424);
	  private GLColor textColor = GLColor.BLACK;
	  public float pulseMin = 0.5F;

	  public float pulseMax = 0.9F;
	  public boolean centerText = true;
	  
	  public String text;
	  
	  public boolean showStripes = true;
	  public boolean showShimmer = true;
	  
	  public boolean showPulse = true;
	  public boolean showText = false;
	  public GLColor shimmerColor = GLColor.WHITE;
	  public int textMargin = 5;
	  
	  static {
	    new ColorPair(GLColor.WHITE, GLColor.BLUE);
	    new ColorPair(GLColor.WHITE, GLColor.YELLOW);
	  }
	  
	  public final void paint(Canvas canvas, int time, float progress) {
		    if ((this.bounds.width >= 15) && (this.backgroundImagePath != null)) {
		      // Outside debug mode the background is drawn with blending off; blending is switched
		      // back on afterward in either mode.
		      if (!Widget.debugEnabled) {
		        canvas.setBlending(false);
		      }
		      canvas.setColor(GLColor.WHITE);
		      canvas.drawImage(this.backgroundImagePath, this.bounds);
		      canvas.setBlending(true);
		    }
		    
		    int halfPeriod;
		    Size imageSize;
		    if ((this.showStripes) && (this.bounds.width >= 15)) {
		      Bounds oldClip = canvas.getClip();
		      canvas.clip(this.barRect);
		      
		      // The pattern repeats every two stripe widths, so the shift wraps at 30. For
		      // example, time 700 with divisor 20 gives offset 35 and shift 5.
		      int frameOffset = time / this.stripeDivisor;
		      int shift = frameOffset % (this.stripeWidth << 1);
		      
		      boolean parity = false;
		      int limit = this.barRect.getRight();
		      // Despite the names, top holds the bar's bottom edge and bottom holds its top edge,
		      // so each quad slants right by the bar height from bottom to top.
		      int top = this.barRect.getBottom();
		      int bottom = this.barRect.top;
		      
		      // Starting one bar height plus the shift to the left of barRect lets the slanted
		      // first stripe cover the left edge. Colours alternate, beginning with stripeColorB.
		      for (int x = this.barRect.left - (this.barRect.height + shift); x <= limit; x += this.stripeWidth) {
		        canvas.setColor(parity ? this.stripeColorA : this.stripeColorB);
		        canvas.fillQuad(x, top, x + this.barRect.height, bottom, x + this.barRect.height + this.stripeWidth, bottom, x + this.stripeWidth, top);
		        
		        parity = !parity;
		      }
		      canvas.setClip(oldClip);
		    }
		    
		    if ((this.showPulse) && (this.bounds.width >= 15)) {
		      halfPeriod = this.pulsePeriod / 2;
		      
		      // frac is the position within the current half period. For example, period 1000 and
		      // time 1750 give frac 0.5 in the falling half, so opacity is 0.9 + (0.5 - 0.9) * 0.5
		      // = 0.7.
		      float frac = (float)(time % halfPeriod) / halfPeriod;
		      float opacity;
		      if (time % this.pulsePeriod < halfPeriod)
		        opacity = this.pulseMin + (this.pulseMax - this.pulseMin) * frac;
		      else {
		        opacity = this.pulseMax + (this.pulseMin - this.pulseMax) * frac;
		      }
		      
		      GLColor top = new GLColor(this.pulseColorStart, opacity);
		      GLColor bottom = new GLColor(this.pulseColorEnd, opacity);
		      // The bar is split at half its height, and the two halves get the colours in
		      // opposite order, so the gradient mirrors about the middle; with an odd height the
		      // lower half gets the extra row.
		      int splitY = this.barRect.height / 2;
		      
		      canvas.setBlending(false);
		      canvas.fillGradient(new Bounds(this.barRect.left, this.barRect.top, this.barRect.width, splitY), bottom, top);
		      canvas.fillGradient(new Bounds(this.barRect.left, this.barRect.top + splitY, this.barRect.width, this.barRect.height - splitY), top, bottom);
		      
		      canvas.setBlending(true);
		    }
		    
		    if ((this.showShimmer) && (progress != 0.0F) && ((this.bounds.width >= 15))) {
		      Bounds oldClip = canvas.getClip();
		      canvas.clip(this.barRect);
		      
		      imageSize = Canvas.getImageSize(this.barImagePath);
		      canvas.setColor(this.shimmerColor);
		      
		      // Enough bar images are drawn to reach the filled width, plus one, all clipped to
		      // barRect. For example, width 200, progress 0.5, image width 8 and spacing 2 give
		      // 100 / 10 + 1 = 11 images.
		      int drawWidth = (int)(this.barRect.width * progress);
		      int count = drawWidth / (imageSize.width + this.labelSpacing) + 1;
		      int x = this.barRect.left;
		      
		      for (int i = 0; i != count; i++) {
		        if (i != 0) {
		          x += this.labelSpacing;
		        }
		        canvas.setBlending(false);
		        canvas.drawImage(this.barImagePath, x, this.barRect.top, imageSize.width, this.barRect.height);
		        canvas.setBlending(true);
		        x += imageSize.width;
		      }
		      canvas.setClip(oldClip);
		    }

		    if ((this.showText) && (this.text != null)) {
		      int oldSize = canvas.getFontSize();
		      // The font size is taken from textMargin and restored after drawing.
		      canvas.setFontSize(this.textMargin);
		      canvas.setColor(this.textColor);
		      
		      Size sz = canvas.measureText(this.text);
		      int ty;
		      int tx;
		      if (this.centerText){ 
		        tx = this.bounds.left + (this.bounds.width - sz.width) / 2;
		      }
		      else
		        tx = this.bounds.left + 8;
		      ty = this.bounds.top + (this.bounds.height - sz.height) / 2;
		      
		      // Text that would not fit with 8 pixels on each side is drawn at the left margin,
		      // clipped to the bounds inset by the background image's padding. Otherwise it is
		      // centred or placed 8 pixels in.
		      if (sz.width + 16 >= this.bounds.width) {
		        Bounds oldClip = canvas.getClip();
		        
		        Image2 backgroundImage = ArtworkRegistry.getImage(this.backgroundImagePath);
		        canvas.clip(this.bounds.inset(backgroundImage.padding));
		        canvas.drawText(this.text, this.bounds.left + 8, ty - 1);
		        canvas.setClip(oldClip);
		      } else {
		        canvas.drawText(this.text, tx, ty - 1);
		      }
		      canvas.setFontSize(oldSize);
		    }
		  }

		  /**
		   * Stores the outer bounds and sets barRect to the background image's inner bounds, or to
		   * the bounds themselves when there is no background image. Returns this for chaining. A
		   * later change to backgroundImagePath takes effect on barRect only after another call.
		   */
		  public final ProgressPainter setBarRect(Bounds bounds)
		  {
		    this.bounds = bounds;
		    if (this.backgroundImagePath == null) {
		      this.barRect = bounds;
		    }
		    else {
		      Image2 backgroundImage = ArtworkRegistry.getImage(this.backgroundImagePath);
		      this.barRect = backgroundImage.getInnerBounds(bounds);
		    }
		    return this;
		  }

}
