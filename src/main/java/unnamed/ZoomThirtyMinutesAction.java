/*
 * Menu action that applies a thirty-minute span (1800) through the menu's owning ZoomSelector.
 */
package unnamed;

final class ZoomThirtyMinutesAction implements ActionListener2
{
   private ZoomMenuBuilder menu;

   ZoomThirtyMinutesAction( ZoomMenuBuilder zoomMenuBuilder )
   {
      this.menu = zoomMenuBuilder;
   }

   @Override
   public final void onAction( ActionEvent2 event )
   {
      menu.owner.applyZoom( 60 * 30 );
   }
}
