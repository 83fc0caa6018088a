/*
 * Runs after a menu animation ends; only a closing menu clears the overlay and fires the pressed
 * item's action with the pressed flag, then both paths reset the flags and detach the root.
 */
package unnamed;

final class MenuCloseTask implements Runnable
{
	private Menu menu;

	MenuCloseTask(final Menu v)
	{
		super();
		menu = v;
	}

	@Override
	public final void run()
	{
		if( menu.closing )
		{
			menu.parent.addOverlayWidget( null );
			( menu.pressedItem ).fireChange( new ActionEvent2( menu.pressedItem, menu.pressed ) );
			menu.closing = false;
			menu.visible2 = false;
		} else
		{
			menu.visible2 = false;
			menu.closing = false;
		}

		menu.setRootWidget(null);
		menu.stack.requestRedraw();
	}
}
