/*
 * Panel holding a row of caption buttons, one per addMenuItem call, laid out with a RowLayout and
 * zero insets. The style given at construction becomes every button's gap and also picks the label
 * colour.
 */
package unnamed;

public final class ActionMenuButton extends ColoredPanel
{
   private int style = 3;
   
   public ActionMenuButton( GLColor background, int style )
   {
      super( background );
      this.style = style;
      setHandler( new Insets2( 0 ) );
      setLayout( new RowLayout( 0, 0, 0, false ) );
   }

   public final void addMenuItem( String caption, String labelAlt, ActionListener2 action )
   {
      Button2 button2 = new Button2();
      button2.setCaption( caption );
      
      GLColor labelColor = GLColor.WHITE;
      
      // Style 4 gives dark grey labels; every other style keeps white.
      if( style == 4 )
      {
         labelColor = GLColor.DARKER_GRAY;
      }
      
      button2.setLabel( labelAlt, labelColor );
      
      button2.setAlignment( 0 );
      button2.setHeight( 24 );
      button2.setGap2( style );
      button2.setPadding( 8 );
      button2.addChangeListener( action );
      
      add( button2 );
   }
}
