package unnamed;

/**
 * Listener used to toggle the drawer on handle click.
 */
final class DrawerToggleListener implements ActionListener2 {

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
	public final void onAction(ActionEvent2 event) {
		// Ignored while an animation is running, because toggle returns early.
		drawer.toggle();
	}

}
