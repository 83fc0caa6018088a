/*
 * Menu action that applies a one-day span (86400) through the menu's owning ZoomSelector.
 */
package unnamed;

final class ZoomOneDayAction implements ActionListener2
{
   private ZoomMenuBuilder menu;

   ZoomOneDayAction( ZoomMenuBuilder zoomMenuBuilder )
   {
      this.menu = zoomMenuBuilder;
   }

   @Override
   public final void onAction( ActionEvent2 event )
   {
      menu.owner.applyZoom( 24 * 60 * 60 );
   }
}
