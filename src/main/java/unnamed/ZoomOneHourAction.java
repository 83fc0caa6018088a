/*
 * Menu action that applies a one-hour span (3600) through the menu's owning ZoomSelector.
 */
package unnamed;

final class ZoomOneHourAction implements ActionListener2
{
   private ZoomMenuBuilder menu;

   ZoomOneHourAction( ZoomMenuBuilder zoomMenuBuilder )
   {
      this.menu = zoomMenuBuilder;
   }

   @Override
   public final void onAction( ActionEvent2 event )
   {
      menu.owner.applyZoom( 60 * 60 );
   }
}
