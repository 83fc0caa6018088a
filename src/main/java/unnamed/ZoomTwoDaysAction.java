/*
 * Menu action that applies a two-day span (172800) through the menu's owning ZoomSelector.
 */
package unnamed;

final class ZoomTwoDaysAction implements ActionListener2
{
   private ZoomMenuBuilder menu;

   ZoomTwoDaysAction( ZoomMenuBuilder zoomMenuBuilder )
   {
      this.menu = zoomMenuBuilder;
   }

   @Override
   public final void onAction( ActionEvent2 event )
   {
      menu.owner.applyZoom( 24 * 60 * 60 * 2 );
   }
}
