/*
 * Click handler for the ZoomSelector that builds a new menu on every click with ten fixed spans,
 * from one minute to one month, grouped by empty separator items, and shows it at the selector.
 * Each item's action calls the selector's applyZoom with its span in seconds; owner is
 * package-visible so those actions can reach it.
 */
package unnamed;

final class ZoomMenuBuilder implements ActionListener2
{
   final ZoomSelector owner;

   ZoomMenuBuilder( ZoomSelector owner )
   {
      this.owner = owner;
   }

   @Override
   public final void onAction( ActionEvent2 event )
   {
      Menu menu = new Menu();
      
      menu.addItemByPath( "Zoom to 1 minute", null, new ZoomOneMinuteAction( this ) );
      menu.addItemByPath( "Zoom to 5 minutes", null, new ZoomFiveMinutesAction( this ) );
      menu.addItemByPath( "Zoom to 10 minutes", null, new ZoomTenMinutesAction( this ) );
      menu.addItemByPath( "Zoom to 30 minutes", null, new ZoomThirtyMinutesAction( this ) );
      
      menu.addEmptyItem();
      
      menu.addItemByPath( "Zoom to 1 hour", null, new ZoomOneHourAction( this ) );
      menu.addItemByPath( "Zoom to 3 hours", null, new ZoomThreeHoursAction( this ) );
      
      menu.addEmptyItem();
      
      menu.addItemByPath( "Zoom to 1 day", null, new ZoomOneDayAction( this ) );
      menu.addItemByPath( "Zoom to 2 days", null, new ZoomTwoDaysAction( this ) );
      menu.addItemByPath( "Zoom to 7 days", null, new ZoomSevenDaysAction( this ) );
      menu.addItemByPath( "Zoom to 1 Month", null, new ZoomOneMonthAction( this ) );
      
      owner.invalidate();
      menu.invalidate();
      
      menu.showAt( owner, 0 );
   }
}
