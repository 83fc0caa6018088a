/*
 * Menu action that applies a ten-minute span (600) through the menu's owning ZoomSelector.
 */
package unnamed;

final class ZoomTenMinutesAction implements ActionListener2
{
   private ZoomMenuBuilder menu;

   ZoomTenMinutesAction( ZoomMenuBuilder zoomMenuBuilder )
   {
      this.menu = zoomMenuBuilder;
   }

   @Override
   public final void onAction( ActionEvent2 event )
   {
      menu.owner.applyZoom( 60 * 10 );
   }
}
