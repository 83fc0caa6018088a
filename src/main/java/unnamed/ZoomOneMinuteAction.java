/*
 * Menu action that applies a one-minute span (60) through the menu's owning ZoomSelector.
 */
package unnamed;

final class ZoomOneMinuteAction implements ActionListener2
{
   private ZoomMenuBuilder menu;

   ZoomOneMinuteAction( ZoomMenuBuilder zoomMenuBuilder )
   {
      this.menu = zoomMenuBuilder;
   }

   @Override
   public final void onAction( ActionEvent2 event )
   {
      menu.owner.applyZoom( 60 );
   }
}
