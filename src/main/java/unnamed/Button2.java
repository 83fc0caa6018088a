/*
 * A clickable button drawn from nine-patch artwork chosen by style2 and by its pressed, hovered,
 * focused and disabled flags. It can show a label image or an icon with text, plus a caption drawn
 * over a one-pixel shadow. handleEvent updates those flags from key and mouse events and fires
 * change events on a completed key press, on a mouse release inside the bounds or on a type-26
 * event; it also opens a tooltip holding text. layout derives imageBounds from the normal artwork,
 * and draw calls layout first when needsRedraw is set, since label, icon and caption positions all
 * depend on imageBounds. measure adds up the parts and lets inherited size fields override the
 * result.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

public class Button2 extends Component {    

	/**
	 * Widget.debugEnabled picks between two artwork sets for every state; in the other set, the
	 * green variants reuse the plain images.
	 */
	private String normalImage = Widget.debugEnabled?"artwork/ubntnew_button_normal_9.png":"artwork/ubnt_button_normal_9.png";
	private String disabledImage = Widget.debugEnabled?"artwork/ubntnew_button_disabled_9.png":"artwork/ubnt_button_disabled_9.png";
	private String focusedImage = Widget.debugEnabled?"artwork/ubntnew_button_focused_9.png":"artwork/ubnt_button_focused_9.png";
	private String hoverImage = Widget.debugEnabled?"artwork/ubntnew_button_hi_9.png":"artwork/ubnt_button_hi_9.png";
	private String pressedImage = Widget.debugEnabled?"artwork/ubntnew_button_pressed_9.png":"artwork/ubnt_button_pressed_9.png";
	public GLColor textColor3 = GLColor.DARK_GRAY;
	public GLColor shadowColor = GLColor.WHITE;
	private String normalGreenImage = Widget.debugEnabled?"artwork/ubntnew_button_normal_green_9.png":"artwork/ubnt_button_normal_9.png";
	private String disabledGreenImage = Widget.debugEnabled?"artwork/ubntnew_button_disabled_green_9.png":"artwork/ubnt_button_disabled_9.png";
	private String focusedGreenImage = Widget.debugEnabled?"artwork/ubntnew_button_focused_green_9.png":"artwork/ubnt_button_focused_9.png";
	private String hoverGreenImage = Widget.debugEnabled?"artwork/ubntnew_button_hi_green_9.png":"artwork/ubnt_button_hi_9.png";
	private String pressedGreenImage = Widget.debugEnabled?"artwork/ubntnew_button_pressed_green_9.png":"artwork/ubnt_button_pressed_9.png";
	/**
	 * The toolbar images serve styles 3 and 4 in both artwork sets.
	 */
	private String upToolbarImage = "artwork/ubntnew_button_up_toolbar_9.png";
	private String downToolbarImage = "artwork/ubntnew_button_down_toolbar_9.png";
	private String overToolbarImage = "artwork/ubntnew_button_over_toolbar_9.png";
	/**
	 * Text and shadow colors that setStyle copies into textColor3 and shadowColor for styles 1 and
	 * 2.
	 */
	private GLColor greenTextColor = GLColor.WHITE;
	private GLColor greenShadowColor = GLColor.fromRgb(6055496);
	private GLColor alternateTextColor = GLColor.WHITE;
	private GLColor alternateShadowColor = GLColor.GRAY; 
	public String caption;
	/**
	 * Held while a key or a non-sticky mouse press is down; a sticky button instead flips it on
	 * each tracked mouse release.
	 */
	public boolean pressed;
	public boolean hovered;
	public boolean sticky;
	/**
	 * True from a mouse press on the button until the matching release, which is handled only
	 * while this is set.
	 */
	private boolean tracking;
	/**
	 * Set by presses and releases and cleared by type-27 events; while it is set, the hover
	 * tooltip is suppressed.
	 */
	private boolean active = false;
	/**
	 * Inner area of the normal artwork inside bounds, set by layout; draw reads it to place all
	 * content.
	 */
	public Bounds imageBounds;
	/**
	 * Space between the label or icon and the caption; measure counts it and draw reserves it.
	 */
	public int gap2 = 4;
	/**
	 * Added to the caption's y position; it is -2 with the debug artwork.
	 */
	public int verticalOffset = Widget.debugEnabled?-2:0;
	private int padding3 = 0;
	/**
	 * Name of an image drawn as the label, sized through Canvas.getImageSize and drawn with
	 * drawImage.
	 */
	public String label;
	private GLColor labelColor = GLColor.WHITE;
	/**
	 * Artwork stretched behind iconText when no label image is set.
	 */
	protected String iconArtwork;
	protected GLColor iconColor = GLColor.WHITE;
	protected String iconText;
	protected GLColor iconTextColor = GLColor.WHITE;
	/**
	 * Font used for iconText, separate from the caption's fontSize.
	 */
	private int fontSize2 = 2;
	/**
	 * 0 places the label or icon at the left of imageBounds, 1 at the right and 2 in the center;
	 * other values draw neither.
	 */
	public int alignment = 1;
   /**
    * Picks the artwork set and, through setStyle, the caption colors.
    */
   public int style2 = 0;

   
   /**
    * Caption buttons use font 4.
    */
   public Button2() {
      this.fontSize = 4;
   }

   public Button2(String caption) {
      this();
      this.caption = caption;
   }

   /**
    * Unlike the other constructors, this one does not call this(), so fontSize keeps its inherited
    * value.
    */
   public Button2(String label, String text) {
      this.label = label;
      this.text = text;
   }

   public Button2(String caption, ActionListener2 listener) {
      this();
      this.caption = caption;
      this.withChangeListener(listener);
   }

   public Button2(String label, String text, ActionListener2 listener) {
      this();
      this.label = label;
      this.text = text;
      this.withChangeListener(listener);
   }
   
   @Override
   protected final boolean handleEvent(BaseEvent event) {
      switch(event.eventType) {
      case 10:
         KeyboardEvent hn = (KeyboardEvent)event;
         // Only key code 10 or 13, or a space character, arms the button; other keys break out and
         // return false.
         if(hn.keyCode != 10 &&  hn.keyCode != 13 && hn.keyChar != 32) {
            break;
         }

         this.pressed = true;
         this.invalidate();
         this.requestRedraw();
         return true;
      case 11:
         KeyboardEvent released = (KeyboardEvent)event;
         // The change fires only for a release of key code 10 or 13, or a space character, while
         // the button is armed.
         if(this.pressed && (released.keyCode == 10 || released.keyCode == 13 || released.keyChar == 32)) {
            this.pressed = false;
            this.invalidate();
            this.fireChange(new ActionEvent2(this));
            this.requestRedraw();
            return true;
         }
         break;
      case 27:
         // Clearing active lets the tooltip show again; hovered is set here without a bounds
         // check.
         this.active = false;
         this.notifyState(1);
         this.hovered = true;
         this.invalidate();
         this.requestRedraw();
         return true;
      case 28:
         this.hovered = false;
         this.notifyState(0);
         this.invalidate();
         this.requestRedraw();
         return true;
      case 20:
         // A disabled button refuses the press and returns false.
         if(this.disabled) {
            return false;
         } else {
            this.active = true;
            this.attachWidget();
            this.hovered = false;
            // A sticky button keeps its state until the release, where it toggles.
            if(!this.sticky) {
               this.pressed = true;
            }

            this.tracking = true;
            this.invalidate();
            this.requestRedraw();
            return true;
         }
      case 22:
         if(this.tracking) {
            this.active = true;
            this.tracking = false;
            this.detachWidget();
            // Hover is recomputed from the release point, so a press that leaves the bounds before
            // release fires nothing; the event's second argument is true for mouse buttons 2 and
            // 3.
            MouseClickEvent mo = (MouseClickEvent)event;
            if(this.sticky) {
               this.pressed = !this.pressed;
            } else {
               this.pressed = false;
            }

            this.hovered = this.bounds.contains(mo.position());
            this.invalidate();
            if(this.hovered) {
               this.fireChange(new ActionEvent2(this, mo.button == 3 || mo.button == 2));
            }

            this.notifyCapture(true);
            this.relayout();
            this.notifyCapture(false);
            return true;
         }
         break;
      case 21:
         // While a press is tracked, moves are consumed without changing hover.
         if(this.tracking) {
            return true;
         }

         boolean wasHovered = this.hovered;
         MouseClickEvent mo = (MouseClickEvent)event;
         if(!this.bounds.contains(mo.position())) {
            this.hovered = false;
            this.detachWidget();
         } else {
            // Attaches when the pointer is inside and another widget is on top, and detaches when
            // it leaves; a redraw follows only when hovered actually changed.
            if(this.getTopWidget() != this) {
               this.attachWidget();
            }
            
            this.hovered = true;
         }

         if(wasHovered != this.hovered) {
            this.invalidate();
            this.relayout();
         }

         return true;
      // Fires a change straight away, with no press or release, unless the button is disabled.
      case 26:
         if(this.disabled) {
            return false;
         }

         this.attachWidget();
         this.invalidate();
         this.fireChange(new ActionEvent2(this));
         this.requestRedraw();
         return true;
      case 29:
         // The tooltip needs text, a hoverInterval of exactly 600 and active cleared; the
         // ModalWidget opens 10 pixels right of the left edge and 3 pixels below the bottom, on
         // the root.
         MouseClickEvent hover = (MouseClickEvent)event;
         // show the tooltip once the pointer has rested on the button
         if(this.text != null && hover.hoverInterval == 600 && !this.active) {
            
        	 ModalWidget modal;
             (modal = new ModalWidget(this.text)).show(this.bounds.left + 10, this.bounds.getBottom() + 3, this.getRoot());
         }

         return true;
      }

      return false;
   }

   @Override
   public void draw(Canvas canvas) {
      // Layout runs first when needsRedraw is set, so imageBounds matches the current bounds.
      if(this.needsRedraw) {
         this.layout(canvas);
      }

      String textImg;
      // Artwork is chosen in priority order: pressed, then hovered, then focused, then normal. The
      // disabled flag overrides all of them.
      switch(this.style2) {
      // Style 1 uses the green images. Styles 3 and 4 share the toolbar images, where focus shows
      // the over image and disabled falls back to the up image. Any other value uses the plain
      // set.
      case 1:
         textImg = this.pressed?this.pressedGreenImage:(this.hovered?this.hoverGreenImage:(this.isFocused()?this.focusedGreenImage:this.normalGreenImage));
         if(this.disabled) {
            textImg = this.disabledGreenImage;
         }
         break;
      case 3:
    	  textImg = this.pressed?this.downToolbarImage:(this.hovered?this.overToolbarImage:(this.isFocused()?this.overToolbarImage:this.upToolbarImage));
    	  if (disabled) {
    	      textImg = this.upToolbarImage;
    	  }
    	  break;
      case 4:
    	  textImg = this.pressed?this.downToolbarImage:(this.hovered?this.overToolbarImage:(this.isFocused()?this.overToolbarImage:this.upToolbarImage));
    	  if (disabled) {
    	      textImg = this.upToolbarImage;
    	  }
    	  break;
      default:
         textImg = this.pressed?this.pressedImage:(this.hovered?this.hoverImage:(this.isFocused()?this.focusedImage:this.normalImage));
         if(this.disabled) {
            textImg = this.disabledImage;
         }
         break;
      }

      
      canvas.setColor(GLColor.WHITE);

      canvas.drawImage(textImg, this.bounds);
        
      // A labelled block, so an unknown alignment skips label and icon drawing without skipping
      // the caption below.
      drawBlock:
      {
         
         
         
         
         Point position = new Point(0, 0);

         Size caption_size;
         // A label image takes priority over the icon; the icon branch runs only when there is no
         // label and both iconArtwork and iconText are set.
         if(this.label != null) {
            caption_size = Canvas.getImageSize(this.label);
            switch(this.alignment) {
            case 0:
               position.x = this.imageBounds.left;
               position.y = this.bounds.getCenteredTop(caption_size.height);
               break;
            case 1:
               position.x = this.imageBounds.getRight() - caption_size.width;
               position.y = this.bounds.getCenteredTop(caption_size.height);
               break;
            case 2:
               position.x = this.bounds.getCenteredLeft(caption_size.width);
               position.y = this.bounds.getCenteredTop(caption_size.height);
               break;
            default:
               break drawBlock;
            }

            // A disabled label is drawn in white at 0.7 alpha instead of labelColor.
            if(this.disabled) {
               canvas.setColorRgba(1.0F, 1.0F, 1.0F, 0.7F);
            } else {
               canvas.setColor(this.labelColor);
            }

            canvas.drawImage(this.label, position.x, position.y);
            // iconText is centered over the label image, one pixel higher.
            if(this.iconText != null) {
               canvas.setColor(this.iconTextColor);
               canvas.setFont(this.fontSize2);
               Size iconTextSize = canvas.measureText(this.iconText);
               Bounds imageBounds = new Bounds(position.x, position.y - 1, caption_size.width, caption_size.height);
               canvas.drawText(this.iconText, imageBounds.getCenteredLeft(iconTextSize.width), imageBounds.getCenteredTop(iconTextSize.height));
            }
         } else if(this.iconArtwork != null && this.iconText != null) {

            canvas.setFont(this.fontSize2);
            caption_size = canvas.measureText(this.iconText);
            Image2 iconImage = ArtworkRegistry.getImage(this.iconArtwork);
            // The icon artwork is sized to fit the measured iconText and then shortened by 3
            // pixels; the text is centered on it, one pixel up.
            Size sz2 = iconImage.sizeFor(caption_size);
            sz2.height -= 3;
            switch(this.alignment) {
            case 0:
               position.x = this.imageBounds.left;
               position.y = this.bounds.getCenteredTop(sz2.height);
               break;
            case 1:
               position.x = this.imageBounds.getRight() - sz2.width;
               position.y = this.bounds.getCenteredTop(sz2.height);
               break;
            case 2:
               position.x = this.bounds.getCenteredLeft(sz2.width);
               position.y = this.bounds.getCenteredTop(sz2.height);
               break;
            default:
               break drawBlock;
            }

            canvas.setColor(this.iconColor);
            canvas.drawImage(this.iconArtwork, new Bounds(position.x, this.bounds.getCenteredTop(sz2.height), sz2.width, sz2.height));
            Bounds imageBounds = new Bounds(position.x, this.bounds.getCenteredTop(sz2.height), sz2.width, sz2.height);
            canvas.setColor(this.iconTextColor);
            canvas.drawText(this.iconText, imageBounds.getCenteredLeft(caption_size.width), imageBounds.getCenteredTop(caption_size.height) - 1);
         }
      }

      if(this.caption != null) {
         
         
         
         
         
         
         
         // The current font is saved here and restored after the caption is drawn.
         int flags = canvas.getFont();
         canvas.setFont(this.fontSize);
         Size caption_size1 = canvas.measureText(this.caption);
         Point position1 = new Point(0, 0);
         // The caption is centered vertically in imageBounds, then shifted by verticalOffset.
         position1.y = this.imageBounds.getCenteredTop(caption_size1.height) + this.verticalOffset;
         Size sz2 = null;
         if(this.label != null) {
            sz2 = Canvas.getImageSize(this.label);
         } else if(this.iconArtwork != null) {

            canvas.setFont(this.fontSize2);
            Size iconTextSize = canvas.measureText(this.iconText); 
            Image2 iconImage = ArtworkRegistry.getImage(this.iconArtwork);
            sz2 = iconImage.sizeFor(iconTextSize);
         }

         // With a label or icon, the caption is centered in imageBounds minus that image's width
         // plus gap2 on the image's side. Alignment 2, or any other value, returns here, so no
         // caption is drawn beside a centered image.
         if(sz2 != null) {
            switch(this.alignment) {
            case 0:
               position1.x = this.imageBounds.inset(new Insets2(0, sz2.width + this.gap2, 0, 0)).getCenteredLeft(caption_size1.width);
               break;
            case 1:
               position1.x = this.imageBounds.inset(new Insets2(0, 0, 0, sz2.width + this.gap2)).getCenteredLeft(caption_size1.width);
               break;
            default:
               return;
            }
         } else {
            position1.x = this.imageBounds.getCenteredLeft(caption_size1.width);
         }

         // The shadow sits one pixel below the caption by default and one pixel above it for
         // styles 1, 3 and 4.
         Point shadowPosition = new Point(position1.x, position1.y + 1);
         switch(this.style2) {
         case 1:
            shadowPosition.y = position1.y - 1;
            break;
         case 3:
         case 4:
            shadowPosition.y = position1.y - 1;
            break;
         }

         canvas.setColor(this.shadowColor);
         // Disabled buttons draw both the shadow and the caption at half alpha.
         if(this.disabled) {
            canvas.setColorRgba(this.shadowColor.red, this.shadowColor.green, this.shadowColor.blue, 0.5F);
         }

         canvas.setFont(this.fontSize);
         canvas.drawText(this.caption, shadowPosition.x, shadowPosition.y);
         canvas.setColor(this.textColor3);
         if(this.disabled) {
            canvas.setColorRgba(this.textColor3.red, this.textColor3.green, this.textColor3.blue, 0.5F);
         }

         canvas.drawText(this.caption, position1.x, position1.y);
         canvas.setFont(flags);
      }

     
   }

   @Override
   public void layout(Canvas canvas) {
      // imageBounds is the normal artwork's inner area within bounds, and draw uses it for every
      // style.
      this.imageBounds = ArtworkRegistry.getImage(this.normalImage).getInnerBounds(this.bounds);
      super.layout(canvas);
   }

   /**
    * Width is the label or icon width, plus the caption width, plus gap2 when both exist, plus
    * padding3 and the artwork's horizontal insets; e.g. a label of 16, a caption of 40, a gap of 4
    * and insets of 10 give 70. Height is the artwork height or, with a label, the larger of that
    * height plus the top and bottom insets and the label height.
    */
   @Override
   public Size measure(Size constraint, Canvas canvas) {
      int x = 0;
      Image2 image = ArtworkRegistry.getImage(this.normalImage);
      int y = image.size.height;
      canvas.setFont(this.fontSize);
      if(this.label != null) {
         Size size = Canvas.getImageSize(this.label);
         x += size.width;
         y = Math.max(y + image.insets.top + image.insets.bottom, size.height);
      } else if(this.iconArtwork != null && this.iconText != null) {

         canvas.setFont(this.fontSize2);
         Size textSize = canvas.measureText(this.iconText); 
         Image2 img = ArtworkRegistry.getImage(this.iconArtwork);
         Size imgSize = img.sizeFor(textSize);
         x += imgSize.width;
      }

      if(this.caption != null) {
         canvas.setFont(this.fontSize);
         x += canvas.textWidth(this.caption);
      }

      if(this.label != null && this.caption != null || this.iconArtwork != null && this.caption != null) {
         x += this.gap2;
      }

      x += this.padding3;
      x += image.insets.horizontal();
      int width = x;
      // A non-zero lines is a minimum width, a non-zero gap replaces the width and a non-zero
      // index replaces the height; with lines at 80, the example width of 70 becomes 80.
      if(lines != 0) {
         width = Math.max(x, lines);
      }

      if(gap != 0) {
         width = gap;
      }

      if(index != 0) {
         y = index;
      }

      return new Size(width, y);
   }

   public final boolean isPressed() {
      return this.pressed;
   }

   public final void setPressed(boolean val) {
      this.pressed = val;
   }

   /**
    * sticky changes only how a completed mouse press updates pressed.
    */
   public final void setSticky(boolean val) {
      this.sticky = val;
      
   }

   /**
    * Sets the caption text color rather than the drawing color, and returns this under the
    * caller's type.
    */
   @Override
   public final <T extends Component> T setColor(GLColor color) {
      this.textColor3 = color;
      return (T) this;
   }

   public final void setIconText(String iconText) {
      this.iconText = iconText;
   }

   public final void setVerticalOffset(int offset) {
      this.verticalOffset = offset;
   }

   public final void setNormalImage(String name) {
      this.normalImage = name;
   }

   public final void setLabel(String label, GLColor color) {
      this.label = label;
      this.labelColor = color;
   }

   public final void setPressedImage(String name) {
      this.pressedImage = name;
   }

   public void setCaption(String text) {
      this.caption = text;
   }

   public String getCaption() {
      return this.caption;
   }

   public final void setHoverImage(String name) {
      this.hoverImage = name;
   }

   public final void setDisabledImage(String name) {
      this.disabledImage = name;
   }

   public final void setGap2(int val) {
      this.gap2 = val;
   }

   public final void setLabel(String caption) {
      this.label = caption;
   }

   public final void setAlignment(int val) {
      this.alignment = val;
   }

   /**
    * Stores the style and sets the matching caption colors; values outside 0–4 keep the current
    * colors.
    */
   public final void setStyle(int val) {
      this.style2 = val;
      switch(this.style2) {
      case 0:
         this.textColor3 = GLColor.DARK_GRAY;
         this.shadowColor = GLColor.WHITE;
         break;
      case 1:
         this.textColor3 = this.greenTextColor;
         this.shadowColor = this.greenShadowColor;
         break;
      case 2:
         this.textColor3 = this.alternateTextColor;
         this.shadowColor = this.alternateShadowColor;
         break;
      case 3:
    	  this.textColor3 = GLColor.WHITE;
    	  this.shadowColor = GLColor.DARK_GRAY;
    	  break;
      case 4:
    	  this.textColor3 = GLColor.DARK_GRAY;
          this.shadowColor = GLColor.WHITE;
    	  break;
      }

   }

   public final void setPadding(int val) {
      this.padding3 = val;
   }

   public final boolean isHovered() {
      return this.hovered;
   }
}
