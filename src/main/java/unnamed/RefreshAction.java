/*
 * List panel whose init only attaches listeners; the controller argument is not stored.
 */
package unnamed;

final class RefreshAction extends ReadOnlyListPanel {

	@Override
	public final void init() {
		attachListeners();
	}

	RefreshAction(MainController controller) {
	}
}
