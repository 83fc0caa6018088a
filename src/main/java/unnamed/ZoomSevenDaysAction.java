/*
 * Menu action that applies a seven-day span (604800) through the menu's owning ZoomSelector.
 */
package unnamed;

final class ZoomSevenDaysAction implements ActionListener2
{
   private ZoomMenuBuilder menu;

   ZoomSevenDaysAction( ZoomMenuBuilder zoomMenuBuilder )
   {
      this.menu = zoomMenuBuilder;
   }

   @Override
   public final void onAction( ActionEvent2 event )
   {
      menu.owner.applyZoom( 24 * 60 * 60 * 7 );
   }
}
