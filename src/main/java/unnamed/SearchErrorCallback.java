/*
 * Refocuses the owner's search field when the empty-search error dialog closes.
 */
package unnamed;

final class SearchErrorCallback implements Callback {
	private RelocateDialog owner;

	SearchErrorCallback(RelocateDialog owner2) {
		this.owner = owner2;
	}

	@Override
	public final void onClose() {
		owner.searchField.select();
	}
}
