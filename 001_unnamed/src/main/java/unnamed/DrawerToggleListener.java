package unnamed;

/**
 * Listener used to toggle the drawer on handle click.
 */
final class DrawerToggleListener implements Listener {

	/**
	 * Target drawer.
	 */
	private Drawer drawer;

	/**
	 * Create drawer listener.
	 * @param drawer Target drawer
	 */
	DrawerToggleListener(Drawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public final void onAction(Event event) {
		// Ignored while an animation is running, because toggle returns early.
		drawer.toggle();
	}

}
