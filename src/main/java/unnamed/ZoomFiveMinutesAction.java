/*
 * Menu action that applies a five-minute span (300) through the menu's owning ZoomSelector.
 */
package unnamed;

final class ZoomFiveMinutesAction implements ActionListener2
{
   private ZoomMenuBuilder menu;

   ZoomFiveMinutesAction( ZoomMenuBuilder zoomMenuBuilder )
   {
      this.menu = zoomMenuBuilder;
   }

   @Override
   public final void onAction( ActionEvent2 event )
   {
      menu.owner.applyZoom( 60 * 5 );
   }
}
