/*
 * Menu action that applies a three-hour span (10800) through the menu's owning ZoomSelector.
 */
package unnamed;

final class ZoomThreeHoursAction implements ActionListener2
{
   private ZoomMenuBuilder menu;

   ZoomThreeHoursAction( ZoomMenuBuilder zoomMenuBuilder )
   {
      this.menu = zoomMenuBuilder;
   }

   @Override
   public final void onAction( ActionEvent2 event )
   {
      menu.owner.applyZoom( 60 * 60 * 3 );
   }
}
