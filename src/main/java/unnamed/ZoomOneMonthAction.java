/*
 * Menu action that applies a thirty-day span (2592000) through the menu's owning ZoomSelector.
 */
package unnamed;

final class ZoomOneMonthAction implements ActionListener2
{
   private ZoomMenuBuilder menu;

   ZoomOneMonthAction( ZoomMenuBuilder zoomMenuBuilder )
   {
      this.menu = zoomMenuBuilder;
   }

   @Override
   public final void onAction( ActionEvent2 event )
   {
      menu.owner.applyZoom( 24 * 60 * 60 * 30 );
   }
}
